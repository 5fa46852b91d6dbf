/*
 * Realm-stored office with an id, a name, a description, logo and photo addresses, and online and
 * available flags. Values go in through the realmSet$ methods and come back out through the
 * realmGet$ ones, with a few plainly named wrappers on top.
 */
package garralio.ramin.baharsound.model.realm;

import io.realm.OfficeRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored office details; the realmGet$ and realmSet$ methods implement its proxy interface.
 */
public class OfficeRecord extends RealmObject implements OfficeRecordRealmProxyInterface {

    private long id;
    private String name, description, logoUrl, photoUrl;
    private boolean online, available;

    /**
     * Realm needs a no-argument constructor. The instanceof check injects the object context only
     * when this object is a Realm proxy.
     */
    public OfficeRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Calls the setters rather than assigning fields, so an overriding proxy receives each value.
     * The id is the only value set through setId.
     */
    public OfficeRecord(String name, String description, String logoUrl, String photoUrl, boolean online, long id, boolean available) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$name(name);
        this.realmSet$description(description);
        this.realmSet$logoUrl(logoUrl);
        this.realmSet$photoUrl(photoUrl);
        this.realmSet$online(online);
        this.setId(id);
        this.realmSet$available(available);
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$online(boolean online) {
        this.online = online;
    }

    @Override
    public long realmGet$id() {
        return this.id;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$available(boolean available) {
        this.available = available;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$logoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Same effect as calling realmSet$available.
     */
    public void applyAvailable(boolean available) {
        realmSet$available(available);
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public void realmSet$photoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String realmGet$logoUrl() {
        return this.logoUrl;
    }

    @Override
    public String realmGet$photoUrl() {
        return this.photoUrl;
    }

    @Override
    public boolean realmGet$online() {
        return this.online;
    }

    @Override
    public boolean realmGet$available() {
        return this.available;
    }

    /**
     * This wrapper and getDescriptionText, isOnlineStatus and getPhotoUrlText each return the
     * matching realmGet$ value unchanged.
     */
    public boolean checkAvailable() {
        return realmGet$available();
    }

    /**
     * Widens the long id to a double. Ids above 2^53 (9007199254740992) may round to the nearest
     * representable value.
     */
    public double getIdAsDouble() {
        return realmGet$id();
    }

    public String getDescriptionText() {
        return realmGet$description();
    }

    public boolean isOnlineStatus() {
        return realmGet$online();
    }

    public String getPhotoUrlText() {
        return realmGet$photoUrl();
    }
}
