// Backend stand-in for the app's servers (the packet protocol on port 8080 and the HTTP JSON API
// over HTTPS on port 443), run inside the app's own JVM for runs and tests.
package backend;

import com.pribelio.common.protocol.CMHeader;
import com.pribelio.common.protocol.PacketBuff;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts both servers once per JVM. The host names of the code reach them through the JVM's hosts
 * file (stubs/hosts) and the self-signed key through the trust store; see the README. The static
 * methods below are the stand-in's own calls for runs and tests: the SMS code it "sent", paying
 * an order, and pushing a command or a doctor's reply down the persistent connection.
 */
public final class Backend {

    static final int PACKET_PORT = 8080;
    static final int HTTPS_PORT = 443;
    /** Plain HTTP: the About page (the metrics host's reports, common.report.LooperReportSender, come over HTTPS). */
    static final int METRICS_PORT = 80;

    static Store store;
    private static PacketApi packets;
    private static HttpApi http;
    /** Persistent connections (those that sent a heartbeat, cmd 308), by uin. */
    private static final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();

    private Backend() {
    }

    /** Starts the servers; later calls do nothing. The servers stay up for the life of the JVM. */
    public static synchronized void start() {
        if (store != null) {
            return;
        }
        try {
            store = new Store(System.getProperty("backend.seed", "stubs/seed.json"));
            packets = new PacketApi(store);
            http = new HttpApi(store, packets);
            InetAddress local = InetAddress.getByName("127.0.0.1");
            final ServerSocket packetSocket = new ServerSocket();
            final ServerSocket httpsSocket = sslContext().getServerSocketFactory().createServerSocket();
            final ServerSocket metricsSocket = new ServerSocket();
            packetSocket.setReuseAddress(true);
            httpsSocket.setReuseAddress(true);
            metricsSocket.setReuseAddress(true);
            packetSocket.bind(new InetSocketAddress(local, PACKET_PORT), 50);
            httpsSocket.bind(new InetSocketAddress(local, HTTPS_PORT), 50);
            metricsSocket.bind(new InetSocketAddress(local, METRICS_PORT), 50);
            daemon("backend-packets", new Runnable() {
                public void run() {
                    accept(packetSocket, true);
                }
            });
            daemon("backend-https", new Runnable() {
                public void run() {
                    accept(httpsSocket, false);
                }
            });
            daemon("backend-metrics", new Runnable() {
                public void run() {
                    accept(metricsSocket, false);
                }
            });
        } catch (Exception e) {
            store = null;
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** The last SMS code "sent" to the phone (MsgVerifyRequest, send_mobile_code), or null. */
    public static String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** Marks the order paid, as a payment provider's notice would; returns false for no such order. */
    public static boolean setOrderPaid(String orderNumber) {
        return store.payOrder(orderNumber);
    }

    /** The stored order of this number (wire keys; "_" keys are the stand-in's own), or null. */
    public static Map<String, Object> order(String orderNumber) {
        return store.find("orders", "order_number", orderNumber);
    }

    /**
     * Grants the refund of a paid order (after an appeal): the money goes to the account's balance
     * and cmd 416 is pushed. Returns false for no such paid order.
     */
    public static boolean refund(String orderNumber) {
        Map<String, Object> account;
        synchronized (store) {
            account = store.refund(orderNumber);
            if (account == null) {
                return false;
            }
            PacketApi.notice(account, 1);
        }
        push(Store.str(account.get("phone")), 416, null);
        return true;
    }

    /** The stored account of a phone number (wire keys; "_" keys are the stand-in's own), or null. */
    public static Map<String, Object> account(String phone) {
        return store.accountByPhone(phone);
    }

    /** The stored babies of the account of this phone (wire keys), oldest first; empty for none. */
    public static List<Map<String, Object>> babies(String phone) {
        Map<String, Object> account = store.accountByPhone(phone);
        return store.all("babies", "_owner", account == null ? null : account.get("client_id"));
    }

    /**
     * The stored records of a table whose key holds the value (e.g. "evaluations", "doctor_id",
     * 900001), as copies; wire keys, "_" keys are the stand-in's own.
     */
    public static java.util.List<Map<String, Object>> records(String table, String key, Object value) {
        java.util.List<Map<String, Object>> out = new java.util.ArrayList<Map<String, Object>>();
        synchronized (store) {
            for (Map<String, Object> r : store.all(table, key, value)) {
                out.add(new LinkedHashMap<String, Object>(r));
            }
        }
        return out;
    }

    /**
     * Writes a packet of command cmd with the given fields down the persistent connection of the
     * account of this phone (e.g. 102 kick-out with ret_msg, 404 new consult message). Returns false
     * when that account has no open connection.
     */
    public static boolean push(String phone, int cmd, Map<String, Object> fields) {
        Map<String, Object> account = store.accountByPhone(phone);
        if (account == null) {
            return false;
        }
        Channel channel;
        synchronized (channels) {
            channel = channels.get(Store.num(account.get("client_id")));
        }
        if (channel == null) {
            return false;
        }
        try {
            channel.send(cmd, fields == null ? new LinkedHashMap<String, Object>() : fields);
            return true;
        } catch (IOException e) {
            synchronized (channels) {
                channels.values().remove(channel);
            }
            return false;
        }
    }

    /**
     * The doctor answers a message (text) consult: the reply is stored with the sheet's messages and
     * cmd 404 is pushed to the patient. Returns the new message id, or 0 for no such sheet.
     */
    public static long doctorReply(long sheetId, String text) {
        long id;
        synchronized (store) {
            Map<String, Object> sheet = store.find("sheets", "sheet_id", sheetId);
            if (sheet == null) {
                return 0;
            }
            id = store.addSheetMessage(sheet, 1, 0, text);
        }
        push(store.phoneOf(store.find("sheets", "sheet_id", sheetId)), 404, null);
        return id;
    }

    /**
     * The doctor writes in a fast consult (conversation) or a phone consult: the message is stored
     * and cmd 410 is pushed. Returns the new message id, or 0 for no such conversation.
     */
    public static long doctorMessage(long conversationId, String text) {
        long id;
        Map<String, Object> conversation;
        synchronized (store) {
            conversation = store.find("conversations", "conversation_id", conversationId);
            if (conversation == null) {
                return 0;
            }
            id = store.addConversationMessage(conversation, 1, 0, text);
        }
        push(store.phoneOf(conversation), 410, null);
        return id;
    }

    /**
     * The doctor has called the patient of a paid phone consult: the call of the given length is
     * over, the consult is done and cmd 420 is pushed. Returns false for no such paid consult.
     */
    public static boolean doctorCalled(long telId, int seconds) {
        return doctorCall(telId, 2, seconds);
    }

    /**
     * The doctor has dialled the patient of a paid phone consult and the call was not answered:
     * the consult is in service (status 1) and cmd 420 is pushed. Returns false for no such paid
     * consult.
     */
    public static boolean doctorDialed(long telId) {
        return doctorCall(telId, 1, 0);
    }

    /** Sets the paid phone consult to the status after a call of the given length and pushes cmd 420. */
    private static boolean doctorCall(long telId, int status, int seconds) {
        Map<String, Object> consult;
        synchronized (store) {
            consult = store.find("tel_consults", "tel_id", telId);
            Map<String, Object> order = consult == null ? null : store.find("orders", "order_number", consult.get("order_number"));
            if (order == null || Store.num(order.get("status")) != 3) {
                return false;
            }
            consult.put("status", status);
            consult.put("real_time", seconds);
            consult.put("update_time", System.currentTimeMillis());
        }
        push(store.phoneOf(consult), 420, null);
        return true;
    }

    /**
     * The health adviser asks to care for the account of this phone: notice bit 4 is set and cmd
     * 415 (notices changed) is pushed. Returns false for no such account.
     */
    public static boolean adviserCare(String phone) {
        synchronized (store) {
            Map<String, Object> account = store.accountByPhone(phone);
            if (account == null) {
                return false;
            }
            PacketApi.notice(account, 4);
        }
        push(phone, 415, null);
        return true;
    }

    /** The user of this phone scans the doctor's code: the home's next check finds the doctor's bonus. */
    public static boolean doctorScan(String phone, int doctorId) {
        synchronized (store) {
            Map<String, Object> account = store.accountByPhone(phone);
            if (account == null) {
                return false;
            }
            Map<String, Object> scan = new LinkedHashMap<String, Object>();
            scan.put("_owner", account.get("client_id"));
            scan.put("doctor_id", doctorId);
            store.add("doctor_scans", scan);
        }
        return true;
    }

    /**
     * A system message, pushed as cmd 415 (notices changed) to the account of this phone. It is
     * stored in the list of all users: the app asks for that list without saying who it is. Returns
     * false for no such account.
     */
    public static boolean systemMessage(String phone, String text) {
        Map<String, Object> account;
        synchronized (store) {
            account = store.accountByPhone(phone);
            if (account == null) {
                return false;
            }
            long now = System.currentTimeMillis() / 1000;
            store.add("system_messages", Store.rec("system_msg_id", String.valueOf(store.id()), "system_msg_content", text,
                    "system_msg_timestamp", now, "system_msg_url", ""));
        }
        push(phone, 415, null);
        return true;
    }

    /**
     * The doctor writes in the follow-up plan consult of this phone's account (the first message
     * starts the plan): the message is stored and cmd 453 is pushed. Returns the new message id, or
     * 0 for no such account or doctor.
     */
    public static long planReply(String phone, int doctorId, String text) {
        long id;
        synchronized (store) {
            Map<String, Object> account = store.accountByPhone(phone);
            if (account == null || store.find("doctors", "user_uin", doctorId) == null) {
                return 0;
            }
            Map<String, Object> plan = packets.plan(Store.num(account.get("client_id")), doctorId);
            id = store.addPlanMessage(plan, 1, text);
            PacketApi.notice(account, 16);
        }
        push(phone, 453, null);
        return id;
    }

    /**
     * The clinic system (HIS) records a patient under this phone number, as a first visit to the
     * clinic would; getPatientInfoByPhone and the HIS calls list it from then on. An empty allergy
     * means none. Returns the new patient id.
     */
    public static String clinicPatient(String phone, String name, String sex, String birthday, String allergy) {
        synchronized (store) {
            String id = "P" + store.id();
            store.add("his_patients", Store.rec("phone", phone, "patientId", id, "userName", name, "headImg", "",
                    "sex", sex, "birthday", birthday + " 00:00:00", "allergy_status", allergy.isEmpty() ? 0 : 1,
                    "allergy_content", allergy));
            return id;
        }
    }

    /**
     * The clinic records a visit of a patient (from clinicPatient): a medical record with this
     * diagnosis, dated now, that the clinic record screens list. Returns the record id, or null
     * for no such patient.
     */
    public static String clinicVisit(String patientId, String diagnosis) {
        synchronized (store) {
            Map<String, Object> patient = store.find("his_patients", "patientId", patientId);
            if (patient == null) {
                return null;
            }
            String id = "R" + store.id();
            store.add("his_records", Store.rec("_phone", patient.get("phone"), "patient_id", patientId, "id", id,
                    "type", "1", "first_check", diagnosis, "diagnosis_time", String.valueOf(System.currentTimeMillis() / 1000),
                    "cure_idea", "", "check_status", 0, "doctor_advice", 0, "prescription_status", 0,
                    "record_detail_url", "https://api.medapp.example/p/webapp/record/" + id + ".html", "case_type", "门诊",
                    "second_department_id", "1", "department_name", "儿科", "correlation_id", 0, "head_img", "",
                    "doctor_name", "赵医生", "type_description", "初诊"));
            return id;
        }
    }

    // ---- servers ----

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void accept(ServerSocket server, final boolean packet) {
        while (true) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                continue;
            }
            daemon("backend-conn", new Runnable() {
                public void run() {
                    try {
                        if (packet) {
                            servePackets(socket);
                        } else {
                            http.serve(socket);
                        }
                    } catch (Exception e) {
                        // the client went away
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            });
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore",
                System.getProperty("javax.net.ssl.trustStore", "target/stubs-keystore.p12"));
        char[] password = System.getProperty("backend.keystore.password",
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // The default provider: inside the Robolectric sandbox that is Conscrypt.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** One request per packet until the client closes; a heartbeat makes this the push channel. */
    private static void servePackets(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Channel channel = new Channel(socket.getOutputStream());
        try {
            while (true) {
                byte[] head = new byte[CMHeader.HEADER_SIZE];
                try {
                    in.readFully(head);
                } catch (EOFException e) {
                    return;
                }
                CMHeader header = new CMHeader(head);
                int length = header.getUiLen() - CMHeader.HEADER_SIZE;
                if (length < 0 || length > (16 << 20)) {
                    return;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                byte[] key = sessionOf(header);
                if (header.getUsCmd() == 308) {
                    Integer uin = store.uinOfSession(key);
                    if (uin != null) {
                        channel.key = key;
                        synchronized (channels) {
                            channels.put(uin, channel);
                        }
                    }
                    continue;
                }
                PacketBuff request = new PacketBuff(body, key);
                Map<String, Object> reply;
                try {
                    reply = packets.handle(header.getUsCmd() & 0xffff, header.getUiSoftVer(), key, request);
                } finally {
                    request.recycle();
                }
                // The reply is encrypted when the request was, with the key the request carried.
                byte[] replyKey = body.length > 0 && body[0] == 1 ? key : null;
                channel.write(header, reply, replyKey);
            }
        } finally {
            synchronized (channels) {
                channels.values().remove(channel);
            }
        }
    }

    /** The header's session key: the key the request body was encrypted with, and its reply is. */
    static byte[] sessionOf(CMHeader header) {
        return header.getUcSession();
    }

    /** The writing side of one packet connection. */
    static final class Channel {
        final OutputStream out;
        byte[] key;

        Channel(OutputStream out) {
            this.out = out;
        }

        void send(int cmd, Map<String, Object> fields) throws IOException {
            CMHeader header = new CMHeader();
            header.setUsCmd((short) cmd);
            header.setUsSofId((short) 1);
            if (key != null) {
                header.setUcSession(key);
            }
            write(header, fields, key);
        }

        /** Header and body in one write: the client reads the 64-byte header with a single read. */
        synchronized void write(CMHeader request, Map<String, Object> fields, byte[] key) throws IOException {
            PacketBuff buff = new PacketBuff();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                Packets.write(buff, fields);
                buff.setEncryKey(key == null ? new byte[0] : key);
                buff.writeTo(body);
            } finally {
                buff.recycle();
            }
            request.setUiLen(CMHeader.HEADER_SIZE + body.size());
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.write(request.toByteArray());
            body.writeTo(all);
            out.write(all.toByteArray());
            out.flush();
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String utf8(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] copy16(byte[] key) {
        return key == null ? null : Arrays.copyOf(key, 16);
    }
}
