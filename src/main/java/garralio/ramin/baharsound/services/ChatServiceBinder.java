package garralio.ramin.baharsound.services;

import android.os.Binder;

public class ChatServiceBinder extends Binder {

    private final MainService service;

    ChatServiceBinder(MainService service) {
        this.service = service;
    }

    public MainService getService() {
        return service;
    }
}
