/*
 * Base for services that stay registered with the app-wide AppComponent for their whole life.
 * onCreate initializes AppComponent and adds the service, and onDestroy removes it before the
 * platform teardown.
 */
package com.lb.library.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import util.AppComponent;

public abstract class LifecycleService extends Service implements AppComponent.Listener {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it can only be started.
        return null;
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent.getInstance().init(this, this);
        AppComponent.getInstance().addComponent(this);
    }

    @Override
    public void onDestroy() {
        AppComponent.getInstance().removeComponent(this);
        super.onDestroy();
    }

}
