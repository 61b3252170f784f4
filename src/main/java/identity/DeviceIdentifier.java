/*
 * Finds or builds a device-wide identifier and keeps copies of it in this app's files, in system
 * settings, on external storage and with each registered provider. getCuid creates one shared
 * DeviceIdentifier and caches its IdentityInfo in static fields, guarded by a lock on
 * IdentityRecord.class. loadOrCreateInfo takes an inter-process file lock and reads this app's
 * stored copy with readStoredInfo. If that copy is missing or was signed under a different
 * signature, it falls back to findInfoFromOtherApps and then createDefaultInfo, and queues a
 * PersistTask on a single-thread executor. persistInfo is the write side, and each of its
 * destinations has its own permission or existing-content check.
 */
package identity;

import util.Hasher;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.core.ByteEncoder;
import app.core.Encryptor;
import app.core.FileLayout;
import app.core.FileUtils;
import app.core.IdProvider;
import app.core.IdentityRecord;
import app.core.IdentityStore;
import app.core.KeyProvider;
import app.core.PackageEntry;
import app.core.PackageScanner;
import app.core.ProviderRegistry;
import app.core.SettingsStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public final class DeviceIdentifier {

    /**
     * Created lazily inside a lock on IdentityRecord.class by getCuid; volatile so that a thread
     * outside the lock sees a fully built instance.
     */
    public static volatile DeviceIdentifier instance = null;

    /**
     * Filled once by getCuid while it holds the IdentityRecord.class lock, and returned to every
     * later caller whatever context that caller passes.
     */
    public static IdentityStore.IdentityInfo cachedInfo = null;

    /**
     * The application context, taken in the constructor, so the instance does not hold on to an
     * activity passed by a caller.
     */
    public final Context context;

    public final IdentityStore store;

    public final SettingsStore settings;

    /**
     * With zero core threads and an unbounded queue, ThreadPoolExecutor never runs more than one
     * worker. It starts that worker only when none is alive, so queued tasks run one at a time in
     * submission order, and the idle thread exits immediately because keep-alive is zero.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue());

    public static void persistInfo(final DeviceIdentifier identifier,
                                   IdentityStore.IdentityInfo cuidV270Info) {
        if (cuidV270Info == null) {
            throw new NullPointerException(
                    "cuidV270Info should not be null");
        }
        // The record keeps the raw id as content and a cuid made of version, then suffix only for
        // version "V", then extra when non-empty. For example, version "V", suffix "AB" and no
        // extra give "VAB".
        final IdentityRecord compiled = new IdentityRecord();

        compiled.content = cuidV270Info.id;
        StringBuilder builder = new StringBuilder();
        builder.append(cuidV270Info.version);
        if ("V".equals(cuidV270Info.version)) {
            builder.append(cuidV270Info.suffix);
        }
        if (!TextUtils.isEmpty(cuidV270Info.extra)) {
            builder.append(cuidV270Info.extra);
        }

        compiled.cuid = builder.toString().trim();

        // Mutates the caller's info, so the primary copy written below carries the current
        // signature; if getSignature returns empty, the info stays unverified.
        if (!cuidV270Info.verified
                || TextUtils.isEmpty(cuidV270Info.verifiedValue)) {
            String sign = IdentityStore.getSignature();
            if (!TextUtils.isEmpty(sign)) {
                cuidV270Info.verified = true;
                cuidV270Info.verifiedValue = sign;
            }
        }

        // Rewrite the primary copy unless it already holds the same id and signature
        IdentityStore store = identifier.store;
        FileLayout.Base layout = store.layout;
        // The id check runs after the record is built but before any write, so a blank id leaves
        // every stored copy untouched.
        if (TextUtils.isEmpty(cuidV270Info.id)) {
            throw new NullPointerException("content should not be null");
        }
        try {
            if (new File(layout.getDataDir(), "libbh.so").exists()) {
                IdentityStore.IdentityInfo stored = IdentityStore.parseInfo(layout.read("libbh.so"));
                if (stored != null) {
                    String storedCuid = stored.toCuid();
                    boolean sameCuid = !TextUtils.isEmpty(storedCuid) && storedCuid.equals(cuidV270Info.toCuid());
                    // A stored copy without a signature never counts as same-signed, so it is
                    // always replaced even when its cuid matches.
                    boolean sameSign = stored.verified && !TextUtils.isEmpty(stored.verifiedValue)
                            && TextUtils.equals(stored.verifiedValue, IdentityStore.getSignature());
                    if (!sameCuid || !sameSign) {
                        layout.write("libbh.so", cuidV270Info.serialize());
                    }
                } else {
                    layout.write("libbh.so", cuidV270Info.serialize());
                }
            } else {
                layout.write("libbh.so", cuidV270Info.serialize());
            }
        } catch (Exception e) {
            // Failures on the primary copy are only printed, so the local file, settings, backups
            // and providers are still written.
            e.printStackTrace();
        }

        SettingsStore settings = identifier.settings;
        // An existing parsable local record wins over the incoming one: it is rewritten with its
        // own content only when normalize() returns true. The new record is written only when the
        // file is missing or unparsable.
        File localFile = new File(settings.context.getFilesDir(), "libcuid.so");
        String serialized = compiled.serialize();
        if (localFile.exists()) {
            IdentityRecord existing = IdentityRecord.parse(FileUtils.readText(localFile));
            if (existing != null) {
                if (existing.normalize()) {
                    settings.writeLocal(existing.serialize());
                }
            } else {
                settings.writeLocal(serialized);
            }
        } else {
            settings.writeLocal(serialized);
        }

        // The settings entry follows the same rule as the local file, and is touched only when
        // hasPermission reports WRITE_SETTINGS.
        boolean canWriteSettings = settings.hasPermission("android.permission.WRITE_SETTINGS");
        if (canWriteSettings) {
            String storedV2 = settings.getSetting("com.baidu.deviceid.v2");
            if (!TextUtils.isEmpty(storedV2)) {
                IdentityRecord existing = IdentityRecord.parse(storedV2);
                if (existing != null) {
                    if (existing.normalize()) {
                        settings.putSetting("com.baidu.deviceid.v2", existing.serialize());
                    }
                } else {
                    settings.putSetting("com.baidu.deviceid.v2", serialized);
                }
            } else {
                settings.putSetting("com.baidu.deviceid.v2", serialized);
            }
        }

        boolean canWriteStorage = settings.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        // Breaking out of this labelled block skips the .cuid2 write entirely; when an existing
        // backup normalizes, its own serialization replaces the incoming one as the text written.
        backup:
        if (canWriteStorage) {
            if (new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2").exists()) {
                File backupFile = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
                IdentityRecord existing = null;
                if (backupFile.exists()) {
                    existing = IdentityRecord.parse(FileUtils.readText(backupFile));
                }
                if (existing != null) {
                    // A readable backup is only rewritten when it changed
                    if (!existing.normalize()) {
                        break backup;
                    }
                    serialized = existing.serialize();
                }
            }
            File backupDir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
            File target = new File(backupDir, ".cuid2");
            try {
                // A plain file in place of the backup directory is moved away and deleted
                if (backupDir.exists() && !backupDir.isDirectory()) {
                    Random random = new Random();
                    File parentFile = backupDir.getParentFile();
                    String name = backupDir.getName();
                    File tmpFile;
                    // Picks a random unused sibling name such as ".SystemConfig-42.tmp"; renaming
                    // before deleting frees the path so mkdirs can create the directory.
                    do {
                        tmpFile = new File(parentFile, name + random.nextInt() + ".tmp");
                    } while (tmpFile.exists());
                    backupDir.renameTo(tmpFile);
                    tmpFile.delete();
                }
                backupDir.mkdirs();
                // Opened without append, so the backup is replaced rather than extended.
                Writer writer = new FileWriter(target, false);
                writer.write(serialized);
                writer.flush();
                writer.close();
            } catch (Exception e) {
                // backup is best effort
            }
        }

        // A value of 14 or more characters is replaced by "O" and a missing value becomes "0";
        // values of 1 to 13 characters are left alone.
        if (canWriteSettings) {
            String isid = settings.getSetting("bd_setting_i");
            int len = TextUtils.isEmpty(isid) ? 0 : isid.length();
            if (len >= 14) {
                settings.putSetting("bd_setting_i", "O");
            } else if (TextUtils.isEmpty(isid)) {
                settings.putSetting("bd_setting_i", "0");
            }
        }

        // The .cuid backup is refreshed only when it already exists and its own record changes on
        // normalize(). It is rebuilt from that record as "cuid=content", never from the incoming
        // info.
        if (canWriteStorage && new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid").exists()) {
            IdentityRecord record = SettingsStore.readExternalCuid();
            if (record != null && record.normalize()) {
                final String cuid = record.cuid;
                final String content = record.content;
                if (!TextUtils.isEmpty(cuid)) {
                    builder = new StringBuilder();
                    builder.append(cuid).append("=").append(content);
                    File backupDir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
                    File target = new File(backupDir, ".cuid");
                    try {
                        if (backupDir.exists() && !backupDir.isDirectory()) {
                            Random random = new Random();
                            File parentFile = backupDir.getParentFile();
                            String name = backupDir.getName();
                            File tmpFile;
                            do {
                                tmpFile = new File(parentFile, name + random.nextInt() + ".tmp");
                            } while (tmpFile.exists());
                            backupDir.renameTo(tmpFile);
                            tmpFile.delete();
                        }
                        backupDir.mkdirs();
                        Writer writer = new FileWriter(target, false);
                        // The same key bytes are passed as both arguments to init, and the
                        // encrypted bytes go through ByteEncoder so the file holds text.
                        byte[] key = KeyProvider.getKey();
                        // getBytes uses the platform default charset.
                        byte[] bytes = builder.toString().getBytes();
                        Encryptor encryptor = new Encryptor();
                        encryptor.init(key, Cipher.ENCRYPT_MODE, key);
                        writer.write(ByteEncoder.encode(encryptor.process(bytes)));
                        writer.flush();
                        writer.close();
                    } catch (Exception e) {
                        // backup is best effort
                    }
                }
            }
        }

        // Every registered provider receives the same fresh request and the incoming info. An
        // exception from any save propagates to the caller and stops the remaining providers.
        final IdProvider.Request provideRequest = new IdProvider.Request();
        ProviderRegistry registry = store.registry;
        ArrayList<IdProvider> providers = new ArrayList<IdProvider>(registry.providers.values());
        for (IdProvider provider : providers) {
            provider.save(provideRequest, cuidV270Info);
        }
    }

    /**
     * Double-checked initialisation: the first caller builds the instance and runs
     * loadOrCreateInfo while holding the class lock, so concurrent first callers block until the
     * info exists.
     */
    public static String getCuid(Context context) {
        if (cachedInfo == null) {
            synchronized (IdentityRecord.class) {
                if (cachedInfo == null) {
                    DeviceIdentifier identifier;
                    synchronized (IdentityRecord.class) {
                        if (instance == null) {
                            instance = new DeviceIdentifier(context);
                        }
                        identifier = instance;
                    }
                    cachedInfo = identifier.loadOrCreateInfo();
                }
            }
        }

        // Also makes sure an instance exists on the fast path, where cachedInfo was already
        // present.
        synchronized (IdentityRecord.class) {
            if (instance == null) {
                instance = new DeviceIdentifier(context);
            }
        }
        return cachedInfo.toCuid();
    }

    public DeviceIdentifier(final Context context) {
        this.context = context.getApplicationContext();

        // One PackageScanner is shared by the identity store and the settings store.
        final PackageScanner scanner = new PackageScanner();
        final FileLayout layout = new FileLayout(this.context);
        this.store = new IdentityStore(this.context, layout, scanner);
        this.settings = new SettingsStore(this.context, scanner);
    }

    /**
     * The lock obtained here is stored on the store and released here only when an exception is
     * thrown.
     */
    public final IdentityStore.IdentityInfo loadOrCreateInfo() {
        IdentityStore.IdentityInfo info = null;
        synchronized (store) {
            FileLayout.Base layout = store.layout;
            // A failure to create the lock file is only printed; opening it with mode "rw" below
            // creates it if it is still absent.
            File lockTarget = new File(layout.baseDir, ".lock");
            if (!lockTarget.exists()) {
                try {
                    lockTarget.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Take the inter-process file lock, retrying up to 100 times while it is held in this process
            acquire:
            {
                RandomAccessFile lockFile;
                open:
                {
                    int attempt;
                    try {
                        lockFile = new RandomAccessFile(lockTarget, "rw");
                        attempt = 0;
                    } catch (Exception e) {
                        lockFile = null;
                        break open;
                    }
                    while (true) {
                        // OverlappingFileLockException means this process already holds the lock,
                        // so the loop waits 100 ms per try, up to 100 tries or about ten seconds.
                        if (attempt >= 100) {
                            break;
                        }
                        try {
                            try {
                                store.fileLock = lockFile.getChannel().lock();
                                store.lockFile = lockFile;
                                break acquire;
                            } catch (OverlappingFileLockException e) {
                                Thread.sleep(100L);
                                attempt++;
                            }
                        } catch (Exception e) {
                            // Any other failure, such as an IOException or an interrupted sleep,
                            // ends the retries without a lock.
                            break;
                        }
                    }
                }
                // Without a lock the file is closed and loading continues unlocked.
                if (store.fileLock == null) {
                    FileUtils.closeQuietly(lockFile);
                }
            }
        }
        try {
            info = readStoredInfo();
            // A stored copy signed under a different signature is replaced by another app's id,
            // excluding the stored id, or by a fresh default. The replacement records the old cuid
            // as its checksum.
            if (info != null && info.verified && !TextUtils.isEmpty(info.verifiedValue)
                    && !TextUtils.equals(info.verifiedValue, IdentityStore.getSignature())) {

                IdentityStore.IdentityInfo otherAppInfo = findInfoFromOtherApps(info.id);
                IdentityStore.IdentityInfo defaultInfo = null;
                if (otherAppInfo == null) {
                    defaultInfo = createDefaultInfo();
                }
                IdentityStore.IdentityInfo target = null != otherAppInfo ? otherAppInfo : defaultInfo;
                synchronized (target) {
                    target.dirty = false;
                }
                target.checksum = info.toCuid();
                info = target;
            } else {

                // Otherwise a stored copy that is unsigned or signed under the current signature
                // is used as is. When there is none, another app's id, with no id excluded, comes
                // next and the default comes last.
                if (info == null) {
                    info = findInfoFromOtherApps(null);
                }
                IdentityStore.IdentityInfo defaultInfo = null;
                if (info == null) {
                    defaultInfo = createDefaultInfo();
                }
                info = null != info ? info : defaultInfo;
            }
            synchronized (this) {
                // The persist task is queued on the single-thread executor, so successive persists
                // run in order.
                this.executor.execute(new PersistTask(this, info));
            }
            return info;
        } catch (Throwable t) {
            // On success the lock stays held for the persist task
            store.releaseLock();
            throw t;
        }
    }

    public final IdentityStore.IdentityInfo createDefaultInfo() {
        // Settings.Secure can return null here; it is mapped to empty so concatenation never
        // yields the text "null".
        String androidId = Settings.Secure.getString(store.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }

        final String cuidPreBase = "com.baidu" + androidId;

        boolean upperCase = true;
        // The id is computed from the fixed prefix and the Android ID alone; with an empty Android
        // ID it is the hash of the prefix by itself.
        String computed = Hasher.hash(cuidPreBase.getBytes(), upperCase);

        String sign = IdentityStore.getSignature();

        // A default id is always format 1, version "V", signed with the current signature, and has
        // no extra part.
        IdentityStore.IdentityInfo defaultInfo = new IdentityStore.IdentityInfo();
        defaultInfo.timestamp = System.currentTimeMillis();
        defaultInfo.format = 1;
        defaultInfo.id = computed;
        defaultInfo.version = "V";
        defaultInfo.suffix = IdentityStore.computeSuffix(computed);
        defaultInfo.verified = true;
        defaultInfo.verifiedValue = sign;
        defaultInfo.extra = null;
        return defaultInfo;
    }

    /**
     * The primary copy read through the layout comes first; the local libcuid.so record is
     * consulted only when the primary is missing or unparsable. Returns null when neither yields
     * info.
     */
    public final IdentityStore.IdentityInfo readStoredInfo() {
        IdentityStore.IdentityInfo primaryInfo = null;
        IdentityStore.IdentityInfo localInfo = null;

        FileLayout.Base layout = store.layout;
        if (new File(layout.getDataDir(), "libbh.so").exists()) {
            primaryInfo = IdentityStore.parseInfo(layout.read("libbh.so"));
        }

        IdentityStore.IdentityInfo info = primaryInfo;

        if (null == info) {
            File target = new File(context.getFilesDir(), "libcuid.so");
            if (target.exists()) {
                IdentityRecord record = IdentityRecord.parse(FileUtils.readText(target));
                if (null != record) {
                    localInfo = IdentityStore.fromRecord(record);
                }
            }
            info = localInfo;
        }

        return info;
    }

    /**
     * Providers take precedence: each non-hidden, visible package is asked in PRIORITY_ORDER. The
     * first result with status 0 and an id different from currentId is taken, provided it is
     * unsigned or signed under the current signature. The file and settings fallbacks run only
     * when no provider answers.
     */
    public final IdentityStore.IdentityInfo findInfoFromOtherApps(String currentId) {

        IdentityStore.IdentityInfo recordInfo = null;
        IdentityStore.IdentityInfo providerInfo = null;

        IdentityRecord record = null;

        final IdProvider.Options queryOpts = new IdProvider.Options();
        queryOpts.queryAll = true;
        final ArrayList<IdProvider> providers = new ArrayList<IdProvider>(this.store.registry.providers.values());

        Collections.sort(providers, IdProvider.PRIORITY_ORDER);

        final List<PackageEntry> entries = this.store.scanner.queryPackages(this.store.context);
        for (final PackageEntry entry : entries) {
            if (entry.hidden) {
                continue;
            }
            if (!entry.visible) {
                continue;
            }
            for (final IdProvider provider : providers) {
                IdProvider.Result queryResult = provider.query(entry.appInfo.packageName, queryOpts);
                if (queryResult == null) {
                    continue;
                }
                if (queryResult.status != 0 ||
                        queryResult.info == null || TextUtils.equals(queryResult.info.id, currentId)) {
                    continue;
                }
                // An id signed for a different signature is skipped
                boolean isInvalid = queryResult.info.verified && !TextUtils.equals(IdentityStore.getSignature(), queryResult.info.verifiedValue);
                if (!isInvalid) {
                    providerInfo = queryResult.info;
                    break;
                }
            }
            if (null != providerInfo) {
                break;
            }
        }

        if (null == providerInfo) {
            final List<PackageEntry> settingsEntries = settings.scanner.queryPackages(settings.context);

            File filesDir = settings.context.getFilesDir();
            String name = filesDir.getName();
            String filesDirName = "files";
            if (!filesDirName.equals(name)) {
                Log.e("CuidV266Manager", "fetal error:: app files dir name is unexpectedly :: " + filesDir.getAbsolutePath());
                filesDirName = filesDir.getName();
            }

            // Other packages are read at their dataDir plus this app's files directory name, and
            // the first parsable libcuid.so stops the scan.
            for (PackageEntry entry : settingsEntries) {
                if (entry.hidden) {
                    continue;
                }
                File cuidFile = new File(new File(entry.appInfo.dataDir, filesDirName), "libcuid.so");
                if (!cuidFile.exists()) {
                    continue;
                }
                record = IdentityRecord.parse(FileUtils.readText(cuidFile));
                if (null != record) {
                    break;
                }
            }

            if (null == record) {
                String storedV2 = settings.getSetting("com.baidu.deviceid.v2");
                record = IdentityRecord.parse(storedV2);
            }

            boolean hasExtStoragePermission = settings.hasPermission("android.permission.READ_EXTERNAL_STORAGE");
            // Without READ_EXTERNAL_STORAGE both external backups are skipped, leaving the
            // settings sources as the remaining fallbacks.
            if (null == record && hasExtStoragePermission) {
                File backupFile = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
                if (backupFile.exists()) {
                    record = IdentityRecord.parse(FileUtils.readText(backupFile));
                } else {
                    record = null;
                }
            }

            if (null == record) {
                String cuidV238 = settings.getSetting("com.baidu.deviceid");
                String cuidV239 = settings.getSetting("bd_setting_i");
                // The legacy pair is tried only after the v2 setting and the .cuid2 backup have
                // failed.
                record = IdentityRecord.fromLegacy(cuidV238, cuidV239);
            }

            if (null == record) {
                if (hasExtStoragePermission) {
                    record = SettingsStore.readExternalCuid();
                }
            }

            if (null != record) {
                record.normalize();
            }

            // The currentId check comes only after the chain, so a record whose content equals
            // currentId still ends the search and yields null.
            if (null != record && !TextUtils.equals(currentId, record.content)) {
                recordInfo = IdentityStore.fromRecord(record);
            }
        }

        if (null != providerInfo) {
            return providerInfo;
        }

        return recordInfo;
    }

}
