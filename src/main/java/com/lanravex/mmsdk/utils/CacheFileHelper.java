/*
 * Unpacks the H5 page pack and loads its config into SdkContext. On first run, unzipAssets unpacks
 * the bundled mmcy.zip under getRootDir()/html, and unzip unpacks a downloaded zip into a given
 * folder. Both then call loadConfig, which reads html/mmcy/config.json and sets a ResourceConfig
 * that isResourceReady tests for. getCachedUrl points into the unpacked pages, and cleanup deletes
 * the downloaded zip.
 */
package com.lanravex.mmsdk.utils;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.model.ResourceConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * H5 资源包: assets 中的 mmcy.zip 或服务器下发的 zip 解压到 getRootDir()/html/ 之下, 内含
 * mmcy/config.json (ResourceConfig: version, js, ui) 与页面 mmcy/ui/html/*.html。
 */
public class CacheFileHelper {
    public static final String ASSET_ZIP = "mmcy.zip";
    private static CacheFileHelper instance;

    public interface UnzipCallback {
        void onSuccess();
    }

    public static CacheFileHelper getInstance() {
        if (instance == null) {
            instance = new CacheFileHelper();
        }
        return instance;
    }

    private File getHtmlDir() {
        return new File(DirectoryHelper.getRootDir(), "html");
    }

    private File getConfigFile() {
        return new File(getHtmlDir(), "mmcy/config.json");
    }

    /** 下载的资源包 */
    public File getCacheFile() {
        // getZipFile returns this same path, so cleanup deletes the downloaded pack.
        return new File(DirectoryHelper.getRootDir(), "html.zip");
    }

    public File getZipFile() {
        return getCacheFile();
    }

    public boolean isResourceReady() {
        return SdkContext.getInstance().getResourceConfig() != null;
    }

    /**
     * 首次运行时解压 assets 中的资源包(已解压过的资源保留), 然后读入页面配置
     */
    public void unzipAssets(UnzipCallback callback) {
        // An existing config.json marks the pack as unpacked, so later runs skip the bundled zip
        // and keep what is on disk.
        if (!getConfigFile().exists()) {
            try (InputStream in = SdkContext.getAppContext().getAssets().open(ASSET_ZIP)) {
                unzipStream(in, getHtmlDir());
            } catch (IOException e) {
                // A missing or broken bundled zip is only logged. The config is still loaded if it
                // exists, and the callback always runs.
                SdkLog.log("unzipAssets", "no " + ASSET_ZIP + ": " + e.getMessage());
            }
        }
        loadConfig();
        callback.onSuccess();
    }

    /**
     * loadConfig always reads config.json under getHtmlDir, whatever destDir is given, so only a
     * pack unpacked there changes the loaded config.
     */
    public void unzip(File zip, String destDir, UnzipCallback callback) {
        try (InputStream in = new FileInputStream(zip)) {
            unzipStream(in, new File(destDir));
        } catch (IOException e) {
            SdkLog.logException(e);
            // On failure the callback is not called, and the config already loaded stays in place.
            return;
        }
        loadConfig();
        callback.onSuccess();
    }

    public String getCachedUrl(String pageName) {
        String name = pageName.endsWith(".html") ? pageName : pageName + ".html";
        return "file://" + new File(getHtmlDir(), "mmcy/ui/html/" + name).getAbsolutePath();
    }

    public void cleanup() {
        File zip = getZipFile();
        if (zip.exists()) {
            zip.delete();
        }
    }

    public void clear() {
        // Drops the shared instance, so the next getInstance creates a new one; files on disk
        // stay.
        instance = null;
    }

    private void loadConfig() {
        File file = getConfigFile();
        if (!file.exists()) {
            // With no config file, SdkContext keeps whatever config it already has.
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            // read may return fewer bytes than asked for, so the loop runs until the file is full
            // or the stream ends; a 300-byte file might arrive as 256 bytes and then 44.
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    // If the stream ends early, only the off bytes read so far are decoded.
                    break;
                }
                off += n;
            }
            ResourceConfig config = new ResourceConfig();
            config.parseJson(new JSONObject(new String(bytes, 0, off, "UTF-8")));
            SdkContext.getInstance().setResourceConfig(config);
        } catch (Exception e) {
            // Bad JSON or a read error is logged, and the earlier config stays set.
            SdkLog.logException(e);
        }
    }

    private static void unzipStream(InputStream in, File destDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // Entries whose names contain ".." are skipped and not written.
            if (entry.getName().contains("..")) {
                continue;
            }
            File out = new File(destDir, entry.getName());
            if (entry.isDirectory()) {
                DirectoryHelper.ensureDirectory(out);
                continue;
            }
            // A file entry can come before its folder's entry, so parent folders are created
            // first.
            DirectoryHelper.ensureDirectory(out.getParentFile());
            try (OutputStream os = new FileOutputStream(out)) {
                int n;
                // ZipInputStream.read returns -1 at the end of the current entry, so each file
                // gets only its own bytes.
                while ((n = zip.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
        }
    }
}
