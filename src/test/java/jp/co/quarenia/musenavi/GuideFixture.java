/*
 * Builds the shared test setup. The constructor grants the Bluetooth and location permissions,
 * declares LE support and switches the adapter on. With tenant set, it also starts the tenant
 * server and seeds the app's database. seed initialises RKZClient, registers a user and stores its
 * token. It then fetches each object list through rows, downloads the files those rows point to
 * and writes each list through its DAO. The static builders produce the iBeacon, BLUETUS and FNETS
 * byte layouts that the scanner tests feed in. discover then broadcasts an FNETS message as two
 * classic discovery results.
 */
package jp.co.quarenia.musenavi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belnonex.fnets.BEACONETS.Library.core.Crc16;
import com.belnonex.fnets.BEACONETS.Library.text.StringFormatUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExpirationDateDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.dao.TheaterDAO;
import jp.co.quarenia.musenavi.dao.TheaterScheduleDAO;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.keystore.AndroidKeyStoreStandIn;
import standin.tenant.TenantServer;

/**
 * Shared test set-up: the tenant stand-in with a registered user, the app's tables filled from its
 * objects through RKZClient, the entities and the DAOs, Bluetooth on, and the advertisements that
 * the scanners hand to the app (iBeacon, BLUETUS, FNETS).
 */
public final class GuideFixture {
    /**
     * 32 hex digits, parsed by bluetusRecord into a 16-byte AES key.
     */
    public static final String BLUETUS_KEY = "000102030405060708090a0b0c0d0e0f";
    public final Application app = RuntimeEnvironment.getApplication();
    public final TenantServer tenant;
    public final BluetoothAdapter adapter;

    /** Bluetooth on with its permissions; with tenant, also the tenant stand-in and the seeded DB. */
    public GuideFixture(boolean tenant) throws Exception {
        // Granted before the adapter is fetched, so scanners started by tests pass their
        // permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // null when built without tenant; contactClasses then cannot be used, and stop does
        // nothing.
        this.tenant = tenant ? TenantServer.start() : null;
        if (tenant) {
            seed();
        }
    }

    public void stop() {
        if (tenant != null) {
            tenant.stop();
        }
    }

    /** Runs call with a callback that keeps its value, and waits for it on the main looper. */
    public static <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
        // Returns as soon as the value is non-null. A callback that passes null looks like a
        // timeout, and the loop runs on for about 10 s (1000 × 10 ms) before returning null.
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result::set);
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /** Waits until the tenant stand-in holds count contacts, and returns their contact_class_cd. */
    public List<String> contactClasses(int count) throws InterruptedException {
        // Waits at most about 5 s (500 × 10 ms) and then returns whatever contacts exist, which
        // may be fewer than count.
        for (int i = 0; i < 500 && tenant.contacts().size() < count; i++) {
            Thread.sleep(10);
        }
        List<String> classes = new ArrayList<>();
        // Classes come back in the order the tenant server holds its contacts.
        tenant.contacts().forEach(contact -> classes.add(contact.get("contact_class_cd").getAsString()));
        return classes;
    }

    private <T> List<T> rows(String object, Function<RKZObjectData, T> make) throws InterruptedException {
        // Both filter arguments are null, so the whole object list is fetched. If the call does
        // not answer within await's wait, list is null and the next line throws.
        List<RKZObjectData> list = await(done -> RKZClient.getInstance().getDataList(object, null, null, (l, status) -> done.accept(l)));
        List<T> rows = new ArrayList<>();
        list.forEach(data -> rows.add(make.apply(data)));
        return rows;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private void seed() throws Exception {
        // Installed before the first RKZClient call.
        AndroidKeyStoreStandIn.install();
        RKZClient client = RKZClient.getInstance();
        // Waits only until the listener fires; the success flag is not checked.
        await(done -> client.initialize(app, "", (success, status) -> done.accept(success)));
        User user = await(done -> client.registUser(new User(), (u, status) -> done.accept(u)));
        // Later requests made through the app read the user's token from the preferences.
        PreferenceUtil.setRegistUserAccessToken(app, user.getUserAccessToken());
        List<FacilityTable> facilities = rows("facilityInfo", FacilityTable::new);
        // Only the first facility's header image is downloaded and stored.
        facilities.get(0).setHeader_image(fetch(facilities.get(0).getHeader_image_url()));
        FacilityDAO.insertOrUpdate(app, facilities);
        List<ExhibitTable> exhibits = rows("exhibit", ExhibitTable::new);
        for (ExhibitTable exhibit : exhibits) {
            // Each exhibit's main image, thumbnail and voice file are downloaded before the
            // insert, so the rows are stored with their files.
            exhibit.setImage(app, fetch(exhibit.getImage_url()));
            exhibit.setImage2(app, fetch(exhibit.getThumbnail_image_url()));
            exhibit.setVoice_file(app, fetch(exhibit.getVoice_file_url()), exhibit.getVoice_file_url());
        }
        ExhibitDAO.insertOrUpdate(app, exhibits);
        AuthorDAO.insertOrUpdate(app, rows("author", AuthorTable::new));
        SpotDAO.insertOrUpdate(app, rows("spot", SpotTable::new));
        BeaconDAO.insertOrUpdate(app, rows("beacon", BeaconTable::new));
        PositionDAO.insertOrUpdate(app, rows("position", PositionTable::new));
        ExpirationDateDAO.insertOrUpdate(app, rows("expirationDate", ExpirationDateTable::new));
        MessageDAO.insertOrUpdate(app, rows("message", MessageTable::new));
        // The three theater tables are emptied before they are refilled, so only rows the tenant
        // returns now remain; the other tables are only upserted.
        TheaterDAO.deleteAll(app);
        TheaterContentsDAO.deleteAll(app);
        TheaterScheduleDAO.deleteAll(app);
        TheaterDAO.insertOrUpdate(app, rows("theater", TheaterTable::new));
        List<TheaterContentsTable> contents = rows("theater_contents", TheaterContentsTable::new);
        for (TheaterContentsTable content : contents) {
            // The voice file is stored together with the URL it came from.
            content.setVoice_file(app, fetch(content.getVoice_file_url()), content.getVoice_file_url());
        }
        TheaterContentsDAO.insertOrUpdate(app, contents);
        TheaterScheduleDAO.insertOrUpdate(app, rows("theater_schedule", TheaterScheduleTable::new));
        // Robolectric's MediaPlayer plays any source for 15 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    /** The facility row after change, stored again. */
    public FacilityTable facility(Consumer<FacilityTable> change) {
        // Reads the first facility row, so the database must already be seeded.
        FacilityTable facility = FacilityDAO.selectAll(app).get(0);
        change.accept(facility);
        // Written back so that code reading the table sees the change.
        FacilityDAO.insertOrUpdate(app, facility);
        return facility;
    }

    /** An advertisement with flags and Apple's iBeacon data: 02 15, UUID, major, minor, tx power. */
    public ScanResult iBeacon(String uuid, int major, int minor, int rssi) {
        UUID id = UUID.fromString(uuid);
        // 30 bytes = 9 bytes of flags and header + 16 of UUID + 2 of major + 2 of minor + 1 of tx
        // power (-59). The manufacturer length 26 counts the type byte plus those 25 data bytes.
        // ByteBuffer writes big-endian, and major and minor are cut to 16 bits.
        ByteBuffer record = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59);
        // Every result comes from the same device address.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:88"), ScanRecord.parseFromBytes(record.array()), rssi, 0);
    }

    /** A BLUETUS FOR300 record: model 0x12, id 123 in clear and, with position and URL, AES-encrypted. */
    public static byte[] bluetusRecord(String hexKey) throws Exception {
        // Exactly one 16-byte AES block, so NoPadding needs no padding.
        byte[] plain = {0x02, 0x19, (byte) 0xB5, (byte) 0xC0, 0x08, 0x49, (byte) 0x05, (byte) 0x40, 0, 0, 0, 0, 0, 0, 0, 123};
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Reads two hex digits per byte, so hexKey needs at least 32 of them.
            key[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // 31 bytes: the 15 header bytes in clear, then the 16 encrypted bytes.
        byte[] record = new byte[31];
        System.arraycopy(new byte[]{0x03, 0x03, 0x0f, 0x18, 0x1a, (byte) 0xff, 0x42, 0x5a, 0, 0x30, 0, 0x12, 0, 0, 123}, 0, record, 0, 15);
        System.arraycopy(cipher.doFinal(plain), 0, record, 15, 16);
        byte sum = 0;
        // The sum of bytes 6 to 30 wraps at 8 bits. Byte 8 is still 0 from the clear header while
        // summing, so the checksum does not count itself.
        for (int i = 6; i < 31; i++) {
            sum += record[i];
        }
        record[8] = sum;
        return record;
    }

    /** An FNETS ID profile message of 16 bytes: header, control code 1, body, footer with the Crc16. */
    public static byte[] fnetsMessage(int company, boolean goodCrc) {
        // Byte 0 ORs 0x40 with the company's top bits, then two more company bytes follow: 0x12345
        // gives 0x41, 0x23, 0x45. Byte 3 is control code 1.
        byte[] m = {(byte) (0x40 | company >> 16), (byte) (company >> 8), (byte) company, 1, 0, (byte) 0xC5,
                0, 1, 0, 2, 0, 3, 0, 0, 0, 0};
        // The CRC covers bytes 0 to 12. A bad CRC flips only its lowest bit, so only the check
        // itself fails.
        int crc = Crc16.crc16(m, 13) ^ (goodCrc ? 0 : 1);
        // The CRC goes into bytes 14 and 15, high byte first; byte 13 stays 0.
        m[14] = (byte) (crc >> 8);
        m[15] = (byte) crc;
        return m;
    }

    /** Sends the FNETS message as two classic discovery frames: prefix (built as BeaconPacket builds it), serial, count, index, hex. */
    public void discover(String serial, byte[] message) {
        // Each 8-byte half goes out as its own device, at addresses ending 50 and 51.
        for (int i = 0; i < 2; i++) {
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:5" + i);
            // The name joins a fixed prefix, the serial, the frame count 2, the frame index (1 or
            // 2) and the half in hex.
            shadowOf(device).setName(new String(new byte[]{70, 78, 66}) + serial + "2" + (i + 1) + StringFormatUtil.toHex(Arrays.copyOfRange(message, i * 8, i * 8 + 8)));
            // The RSSI extra is a short of -60, which the receiver reports as the beacon's RSSI.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
            // Draining after each broadcast makes the receiver handle frame 1 before frame 2.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
