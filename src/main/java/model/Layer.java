package model;

/**
 * One drawing layer of a composition; cache keys only hold layers.
 */
public class Layer {
}
