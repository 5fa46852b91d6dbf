package garralio.ramin.baharsound.model.realm;

import io.realm.RealmObject;
import io.realm.ag;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored office details; the single-letter methods implement interface ag.
 */
public class OfficeRecord extends RealmObject implements ag {

    private long id;
    private String name, description, logoUrl, photoUrl;
    private boolean online, available;

    public OfficeRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Parameter order differs from field order, with id between online and available, so pass
     * arguments carefully.
     */
    public OfficeRecord(String name, String description, String logoUrl, String photoUrl, boolean online, long id, boolean available) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each letter-named setter is overloaded by type: a takes name or online, b takes
        // description or available.
        this.a(name);
        this.b(description);
        this.c(logoUrl);
        this.d(photoUrl);
        this.a(online);
        this.setId(id);
        this.b(available);
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public void a(boolean online) {
        this.online = online;
    }

    @Override
    public long b() {
        return (long) this.id;
    }

    @Override
    public void b(String description) {
        this.description = description;
    }

    @Override
    public void b(boolean available) {
        this.available = available;
    }

    @Override
    public String c() {
        return this.name;
    }

    @Override
    public void c(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void applyAvailable(boolean available) {
        b(available);
    }

    @Override
    public String d() {
        return this.description;
    }

    @Override
    public void d(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String e() {
        return this.logoUrl;
    }

    @Override
    public String f() {
        return this.photoUrl;
    }

    @Override
    public boolean h() {
        return this.online;
    }

    @Override
    public boolean i() {
        return this.available;
    }

    public boolean checkAvailable() {
        return i();
    }

    /**
     * Widens the long id to double, so ids beyond 2^53 lose precision.
     */
    public double getIdAsDouble() {
        return b();
    }

    public String getDescriptionText() {
        return d();
    }

    public boolean isOnlineStatus() {
        return h();
    }

    public String getPhotoUrlText() {
        return f();
    }
}
