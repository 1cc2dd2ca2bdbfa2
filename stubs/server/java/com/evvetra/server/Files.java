// Part of the backend replacement for the maker's server (stubs/server): the files it serves.
package com.evvetra.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What /files/ serves: any *.png name as a small generated picture (its colour follows from the
 * name), article/<zuopinNo>.html as the page of a knowledge item or home-health article (its
 * textbox), product/<productId>.html as a product's detail page, apk/<file> as the package of an
 * apk_versions row, psy/... the assessment pages and reports (PsyApi.file) and transit/index.html
 * as the transfer-vehicle service's H5 page (resource transit/index.html), consult/... the consult
 * pictures, voices and help page (ConsultApi.file), monitor/... the monitoring records' sounds,
 * shares and pages (RecordApi.file), BaseInfo/agreement/about/about.htm the maker's About page
 * (resource of that name). Anything else is not found (null).
 */
final class Files {

    /** A served file: its content type and bytes. */
    static final class File {
        final String contentType;
        final byte[] bytes;

        File(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Store store;

    Files(Store store) {
        this.store = store;
    }

    /** The file at name (the part after /files/), or null. */
    File get(String name) {
        if (name.startsWith("consult/")) {
            return ConsultApi.file(store, name);
        }
        File record = name.startsWith("monitor/") ? RecordApi.file(store, name) : null;
        if (record != null) {
            return record;
        }
        if (name.endsWith(".png")) {
            return new File("image/png", png(160, 90, name.hashCode()));
        }
        if (name.startsWith("article/") && name.endsWith(".html")) {
            String no = name.substring("article/".length(), name.length() - ".html".length());
            JsonObject item = store.find("knowledge", "zuopinNo", no);
            item = item != null ? item : store.find("healthy_articles", "zuopinNo", no);
            return item == null ? null : page(Area.str(item, "zuopinName"), Area.str(item, "textbox"));
        }
        if (name.startsWith("product/") && name.endsWith(".html")) {
            String id = name.substring("product/".length(), name.length() - ".html".length());
            JsonObject product = store.find("products", "productId", id);
            return product == null ? null : page(Area.str(product, "name"), Area.str(product, "detailHtml"));
        }
        if (name.startsWith("apk/")) {
            JsonObject version = store.find("apk_versions", "file", name.substring("apk/".length()));
            return version == null ? null : new File("application/vnd.android.package-archive", apk(version));
        }
        if (name.startsWith("psy/")) {
            return PsyApi.file(store, name);
        }
        if (name.equals("transit/index.html") || name.equals("BaseInfo/agreement/about/about.htm")) {
            try (java.io.InputStream in = Files.class.getResourceAsStream("/" + name)) {
                return new File("text/html;charset=utf-8", BackendServer.readAll(in));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /**
     * The package file of an apk_versions row. The replacement has no build of the app to hand
     * out, so it is a zip (as an APK is) holding the row's version as text.
     */
    static byte[] apk(JsonObject version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("version.txt");
                entry.setTime(315532800000L);
                zip.putNextEntry(entry);
                zip.write(("versionCode=" + Area.num(version, "versionCode") + "\nversionName="
                        + Area.str(version, "versionName") + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File page(String title, String html) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>" + html + "</body></html>";
        return new File("text/html;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A width x height RGB PNG: a soft colour from seed with a darker band across the middle. */
    static byte[] png(int width, int height, int seed) {
        int r = 150 + ((seed >>> 16) & 0x5f), g = 150 + ((seed >>> 8) & 0x5f), b = 150 + (seed & 0x5f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    boolean band = y > height * 2 / 5 && y < height * 3 / 5;
                    for (int x = 0; x < width; x++) {
                        z.write(band ? r - 60 : r);
                        z.write(band ? g - 60 : g);
                        z.write(band ? b - 60 : b);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(content.length);
        out.write(name);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.writeInt((int) crc.getValue());
    }
}
