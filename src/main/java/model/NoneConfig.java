package model;

import config.LightingConfig;

/**
 * Plain rounded outline (type 0).
 */
public class NoneConfig extends LightingConfig {

    public NoneConfig() {
        super(0, 0.5f, 0.5f, 0.3f);
    }
}
