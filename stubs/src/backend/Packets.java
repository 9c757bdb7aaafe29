// Backend stand-in for the app's servers: reading and writing packet bodies through the project's
// own packet library (common.protocol.PacketBuff / KVSetWrapper / KVRowWrapper).
package backend;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.KVSetWrapper;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Packets {

    private Packets() {
    }

    static {
        System.loadLibrary("backend-jni");
    }

    /** Puts a long into a row (a KVRowWrapper) of a reply; in the stand-in's library (stubs/c/backend-jni.c). */
    static native void putRowLong(ProtocolEntity row, String key, long value);

    /**
     * Writes fields into a packet: numbers, strings, byte arrays and lists of maps (a set of rows).
     * Keys starting with "_" are the stand-in's own and are not sent. Longs go into rows through the
     * stand-in's putRowLong (the app's own rows have no putLong).
     */
    static void write(ProtocolEntity entity, Map<String, ?> fields) {
        boolean row = !(entity instanceof PacketBuff);
        for (Map.Entry<String, ?> e : fields.entrySet()) {
            String key = e.getKey();
            Object v = e.getValue();
            if (key.startsWith("_") || v == null) {
                continue;
            }
            if (v instanceof Boolean) {
                v = ((Boolean) v) ? 1 : 0;
            }
            if (v instanceof Long && row) {
                putRowLong(entity, key, (Long) v);
            } else if (v instanceof Long) {
                entity.putLong(key, (Long) v);
            } else if (v instanceof Integer || v instanceof Long || v instanceof Short) {
                entity.putInt(key, ((Number) v).intValue());
            } else if (v instanceof byte[]) {
                entity.putBytes(key, (byte[]) v);
            } else if (v instanceof List) {
                ProtocolEntityArray set = new KVSetWrapper();
                for (Object item : (List<?>) v) {
                    if (item instanceof Map) {
                        ProtocolEntity r = set.createEmptyProtocolEntity();
                        write(r, (Map<String, ?>) item);
                        set.put(r);
                    }
                }
                entity.putEntityArray(key, set);
            } else if (!(v instanceof Map)) {
                // Strings go as UTF-8 bytes (the wire type of putString), whatever the JVM's charset.
                String s = v instanceof Double && (Double) v == Math.rint((Double) v)
                        ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
                entity.putBytes(key, s.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** One request packet, read by key; absent keys read as null or 0. */
    static final class Req {
        final int cmd;
        /** The client's version from the header (uiSoftVer). */
        final int softVer;
        final byte[] key;
        final PacketBuff in;
        Map<String, Object> account;

        Req(int cmd, int softVer, byte[] key, PacketBuff in) {
            this.cmd = cmd;
            this.softVer = softVer;
            this.key = key;
            this.in = in;
        }

        boolean has(String k) {
            try {
                return in.hasKey(k);
            } catch (InvalidProtocolBufferException e) {
                return false;
            }
        }

        /** A string field; null when absent. */
        String str(String k) {
            try {
                return in.getString(k);
            } catch (InvalidProtocolBufferException e) {
                throw new Fail(1001, "请求数据格式错误");
            }
        }

        /** A string field that must be present and not empty. */
        String need(String k) {
            String s = str(k);
            if (s == null || s.trim().isEmpty()) {
                throw new Fail(1002, "缺少参数 " + k);
            }
            return s.trim();
        }

        int i(String k) {
            try {
                return in.getInt(k);
            } catch (InvalidProtocolBufferException e) {
                throw new Fail(1001, "请求数据格式错误");
            }
        }

        long l(String k) {
            try {
                return in.getLong(k);
            } catch (InvalidProtocolBufferException e) {
                throw new Fail(1001, "请求数据格式错误");
            }
        }

        byte[] bytes(String k) {
            try {
                return in.getBytes(k);
            } catch (InvalidProtocolBufferException e) {
                throw new Fail(1001, "请求数据格式错误");
            }
        }

        /** A text sent as bytes (msg_content) or as a string. */
        String text(String k) {
            return Backend.utf8(bytes(k));
        }

        /** The logged-in account; a request without a valid session fails with 1115. */
        Map<String, Object> user() {
            if (account == null) {
                throw new Fail(1115, "登录已失效，请重新登录");
            }
            return account;
        }

        int uinOfUser() {
            return Store.num(user().get("client_id"));
        }
    }

    /** A failed request: the reply carries ret 1, err_code and ret_msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
