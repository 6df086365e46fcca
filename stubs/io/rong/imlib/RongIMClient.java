/*
 * Stand-in for RongCloud IMLib 2.9.x (io.rong.imlib.RongIMClient), which no registry serves and whose engine is
 * native (libRongIMLib.so). This client keeps the SDK's surface and does the work over HTTP against the chat
 * service, which here is the server stand-in (stubs/stubserver/ChatRoutes, paths /rong/...): connect exchanges the
 * token the server issued for the user's chat id, sent messages are posted to the server, and a background poll
 * fetches what other users and groups sent, which is handed to the OnReceiveMessageListener. Like the SDK's local
 * database, the client keeps each user's messages and conversation state (unread, top, drafts, notification
 * status) in memory. The chat service has no address of its own here: the client reaches it through the main
 * API's base address (NetworkManager.getBaseUrl), or the navi server set through setServerInfo when that is a URL.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connect, each poll round and each send are queued on one daemon worker thread and run in turn,
 * so a slow request delays the rest; every listener and callback is posted to the main looper. A
 * session counter is raised on every connect and session end, and queued work from an older
 * connection checks it and drops its result. Local messages live in a per-user store chosen by the
 * current user id, and calls made before a connect succeeds use the store kept under the empty id.
 * A send needs CONNECTED status, or it fails with RC_NET_UNAVAILABLE after being attached.
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    /** How often a connected client asks the server for new messages, in ms. */
    private static final long POLL_INTERVAL = 500;

    private static Context appContext;
    private static String naviServer;
    private static String fileServer;
    private static volatile ConnectionStatusListener statusListener;
    private static volatile OnReceiveMessageListener receiveListener;

    static {
        TYPES.put("RC:TxtMsg", TextMessage.class);
        TYPES.put("RC:ImgMsg", ImageMessage.class);
        TYPES.put("RC:VcMsg", VoiceMessage.class);
        TYPES.put("RC:InfoNtf", InformationNotificationMessage.class);
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-client");
        t.setDaemon(true);
        return t;
    });
    /**
     * Held only in memory, so messages, drafts and conversation settings are lost when the process
     * ends, unlike the SDK's local database, which keeps them on the device.
     */
    private final Map<String, Store> stores = new HashMap<>();
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String token;
    private volatile String userId;
    /** Bumped on every connect, disconnect and logout, so a poll of an older session stops. */
    private volatile int session;
    private Handler mainHandler;

    private RongIMClient() {
    }

    // ---------------------------------------------------------------------------------------- static API

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The app key is ignored here, whereas the SDK's init with a key uses it to identify the app
     * to its service.
     */
    public static void init(Context context, String appKey) {
        init(context);
    }

    /**
     * fileServer is stored but never read here: uploads go to /rong/file on the chat service host,
     * while the SDK sends files to the given file server.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.naviServer = naviServer;
        RongIMClient.fileServer = fileServer;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type == null ? null : type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException("MessageTag not found on " + type);
        }
        TYPES.put(tag.value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    // ---------------------------------------------------------------------------------------- connection

    private void doConnect(final String token, final ConnectCallback callback) {
        final int mySession = ++session;
        this.token = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        worker.execute(() -> {
            try {
                JSONObject body = new JSONObject().put("token", token == null ? "" : token);
                Reply reply = http("POST", "/rong/connect", body);
                if (mySession != session) {
                    return;
                }
                if (reply.code == 200) {
                    String id = reply.json.optString("userId");
                    userId = id;
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    post(() -> {
                        if (callback != null) callback.onSuccess(id);
                    });
                    startPolling(mySession);
                } else {
                    // Any reply other than 200, including a server error, ends as TOKEN_INCORRECT
                    // and onTokenIncorrect here, while the SDK reports other connection failures
                    // through onError.
                    setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    post(() -> {
                        if (callback != null) callback.onTokenIncorrect();
                    });
                }
            } catch (IOException | JSONException e) {
                if (mySession != session) {
                    return;
                }
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                post(() -> {
                    if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                });
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Ends the connection; the user's messages stay, and a later connect picks them up again. */
    public void disconnect() {
        endSession();
    }

    /**
     * isReceivePush is ignored, so this does the same as disconnect(), whereas in the SDK the flag
     * decides whether push delivery continues after disconnecting.
     */
    public void disconnect(boolean isReceivePush) {
        endSession();
    }

    /**
     * Same as disconnect() here, while in the SDK logout also stops push delivery.
     */
    public void logout() {
        endSession();
    }

    private void endSession() {
        session++;
        if (status != ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        post(() -> {
            ConnectionStatusListener l = statusListener;
            if (l != null) l.onChanged(newStatus);
        });
    }

    private void startPolling(final int mySession) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (mySession != session) {
                    return;
                }
                try {
                    sync(mySession);
                } catch (IOException | JSONException ignored) {
                }
                if (mySession == session) {
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                    worker.execute(this);
                }
            }
        });
    }

    /** Fetches what the server holds for this user beyond what the client has seen. */
    private void sync(int mySession) throws IOException, JSONException {
        String me = userId;
        if (me == null) return;
        Store store = store(me);
        Reply reply = http("GET", "/rong/sync?token=" + enc(token) + "&after=" + store.syncedServerId, null);
        if (reply.code != 200 || mySession != session) return;
        JSONArray array = reply.json.optJSONArray("messages");
        if (array == null) return;
        final List<Message> received = new ArrayList<>();
        synchronized (store) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject m = array.getJSONObject(i);
                long serverId = m.getLong("id");
                store.syncedServerId = Math.max(store.syncedServerId, serverId);
                String uid = String.valueOf(serverId);
                if (store.findByUid(uid) != null) continue;
                Message message = fromServer(m, me);
                if (message == null) continue;
                message.setUId(uid);
                message.setMessageId(store.nextId++);
                store.messages.add(message);
                store.conversation(message.getConversationType(), message.getTargetId()).removed = false;
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    received.add(message);
                }
            }
        }
        for (int i = 0; i < received.size(); i++) {
            final Message message = received.get(i);
            final int left = received.size() - i - 1;
            post(() -> {
                OnReceiveMessageListener l = receiveListener;
                if (l != null) l.onReceived(message, left);
            });
        }
    }

    private static Message fromServer(JSONObject m, String me) throws JSONException {
        Conversation.ConversationType type = Conversation.ConversationType.setValue(m.getInt("conversationType"));
        String sender = m.getString("senderUserId");
        boolean mine = sender.equals(me);
        Message message = new Message();
        message.setConversationType(type);
        message.setSenderUserId(sender);
        if (type == Conversation.ConversationType.PRIVATE) {
            message.setTargetId(mine ? m.getString("targetId") : sender);
        } else {
            message.setTargetId(m.getString("targetId"));
        }
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(new Message.ReceivedStatus(mine ? 1 : 0));
        message.setSentTime(m.getLong("sentTime"));
        message.setReceivedTime(System.currentTimeMillis());
        message.setObjectName(m.getString("objectName"));
        message.setExtra(m.optString("extra", null));
        MessageContent content = decode(message.getObjectName(), m.optString("content", "{}"));
        if (content == null) {
            return null;
        }
        message.setContent(content);
        return message;
    }

    private static MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) return null;
        try {
            Constructor<? extends MessageContent> c = type.getDeclaredConstructor(byte[].class);
            c.setAccessible(true);
            return c.newInstance((Object) content.getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------- sending

    public void sendMessage(final Message message, final String pushContent, final String pushData,
            final IRongCallback.ISendMessageCallback callback) {
        send(message, pushContent, pushData, callback, null);
    }

    public void sendImageMessage(final Message message, final String pushContent, final String pushData,
            final SendImageMessageCallback callback) {
        send(message, pushContent, pushData, null, callback);
    }

    private void send(final Message message, final String pushContent, final String pushData,
            final IRongCallback.ISendMessageCallback callback, final SendImageMessageCallback imageCallback) {
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            post(() -> {
                if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
                if (imageCallback != null) imageCallback.onError(message, ErrorCode.PARAMETER_ERROR);
            });
            return;
        }
        final String me = userId;
        final String myToken = token; // sent over the session it was sent in, even when another user connects next
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag == null ? null : tag.value());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(me);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        if (message.getReceivedStatus() == null) message.setReceivedStatus(new Message.ReceivedStatus(1));
        boolean persisted = tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0 && me != null;
        if (persisted) {
            Store store = store(me);
            synchronized (store) {
                if (message.getMessageId() <= 0 || store.findById(message.getMessageId()) == null) {
                    message.setMessageId(store.nextId++);
                    store.messages.add(message);
                }
                store.conversation(message.getConversationType(), message.getTargetId()).removed = false;
            }
        }
        post(() -> {
            if (callback != null) callback.onAttached(message);
            if (imageCallback != null) imageCallback.onAttached(message);
        });
        worker.execute(() -> {
            ErrorCode error = null;
            try {
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || me == null) {
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                } else {
                    if (message.getContent() instanceof ImageMessage) {
                        upload((ImageMessage) message.getContent());
                    }
                    JSONObject body = new JSONObject()
                            .put("token", myToken)
                            .put("conversationType", message.getConversationType().getValue())
                            .put("targetId", message.getTargetId())
                            .put("objectName", message.getObjectName())
                            .put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8))
                            .put("pushContent", pushContent == null ? "" : pushContent)
                            .put("pushData", pushData == null ? "" : pushData)
                            .put("extra", message.getExtra() == null ? "" : message.getExtra());
                    Reply reply = http("POST", "/rong/send", body);
                    if (reply.code == 200) {
                        message.setUId(String.valueOf(reply.json.getLong("id")));
                        message.setSentTime(reply.json.getLong("sentTime"));
                    } else {
                        error = ErrorCode.setValue(reply.json.optInt("code", ErrorCode.UNKNOWN.getValue()));
                    }
                }
            } catch (IOException | JSONException e) {
                error = ErrorCode.RC_NET_UNAVAILABLE;
            }
            final ErrorCode result = error;
            message.setSentStatus(result == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            post(() -> {
                if (result == null) {
                    if (callback != null) callback.onSuccess(message);
                    if (imageCallback != null) imageCallback.onSuccess(message);
                } else {
                    if (callback != null) callback.onError(message, result);
                    if (imageCallback != null) imageCallback.onError(message, result);
                }
            });
        });
    }

    /** Puts a local image on the file server and points the message at its remote copy. */
    private void upload(ImageMessage image) throws IOException, JSONException {
        Uri remote = image.getRemoteUri();
        if (remote != null && !"file".equals(remote.getScheme())) return;
        Uri local = image.getLocalUri() != null ? image.getLocalUri() : remote;
        if (local == null || local.getPath() == null) throw new IOException("no image file");
        byte[] data = Files.readAllBytes(new File(local.getPath()).toPath());
        HttpURLConnection c = open("POST", "/rong/file?token=" + enc(token));
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        Reply reply = read(c);
        if (reply.code != 200) throw new IOException("upload failed: " + reply.code);
        image.setRemoteUri(Uri.parse(reply.json.getString("url")));
    }

    // ---------------------------------------------------------------------------------------- local store

    public void getMessage(final int messageId, final ResultCallback<Message> callback) {
        Store store = currentStore();
        Message found;
        synchronized (store) {
            found = store.findById(messageId);
        }
        deliver(callback, found);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus,
            ResultCallback<Boolean> callback) {
        Store store = currentStore();
        boolean done = false;
        synchronized (store) {
            Message m = store.findById(messageId);
            if (m != null && receivedStatus != null) {
                m.setReceivedStatus(receivedStatus);
                done = true;
            }
        }
        deliver(callback, done);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
            int count, ResultCallback<List<Message>> callback) {
        Store store = currentStore();
        List<Message> result = new ArrayList<>();
        synchronized (store) {
            for (Message m : store.messages) {
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)
                        && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                    result.add(m);
                }
            }
        }
        // Newest first, as the SDK answers.
        Collections.sort(result, (a, b) -> Integer.compare(b.getMessageId(), a.getMessageId()));
        if (count >= 0 && result.size() > count) {
            result = new ArrayList<>(result.subList(0, count));
        }
        deliver(callback, result);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = currentStore();
        synchronized (store) {
            store.messages.removeIf(m -> m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId));
        }
        deliver(callback, true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Store store = currentStore();
        synchronized (store) {
            for (int id : messageIds) {
                store.messages.removeIf(m -> m.getMessageId() == id);
            }
        }
        deliver(callback, true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Boolean> callback) {
        Store store = currentStore();
        synchronized (store) {
            for (Message m : store.messages) {
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)
                        && m.getReceivedStatus() != null) {
                    m.getReceivedStatus().setRead();
                }
            }
        }
        deliver(callback, true);
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation> callback) {
        Store store = currentStore();
        Conversation conversation;
        synchronized (store) {
            ConvState state = store.conversations.get(key(type, targetId));
            conversation = state == null ? null : store.build(state);
        }
        deliver(callback, conversation);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback,
            Conversation.ConversationType... types) {
        Store store = currentStore();
        List<Conversation> result = new ArrayList<>();
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        synchronized (store) {
            for (ConvState state : store.conversations.values()) {
                if (state.removed || (wanted != null && !wanted.contains(state.type))) continue;
                Conversation c = store.build(state);
                if (c.getLatestMessage() != null || !TextUtils.isEmpty(c.getDraft())) {
                    result.add(c);
                }
            }
        }
        Collections.sort(result, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            return Long.compare(b.getSentTime(), a.getSentTime());
        });
        deliver(callback, result);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = currentStore();
        boolean removed = false;
        synchronized (store) {
            ConvState state = store.conversations.get(key(type, targetId));
            if (state != null) {
                state.removed = true;
                state.top = false;
                removed = true;
            }
        }
        deliver(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
            ResultCallback<Boolean> callback) {
        Store store = currentStore();
        synchronized (store) {
            store.conversation(type, targetId).top = isTop;
        }
        deliver(callback, true);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        Store store = currentStore();
        int count = 0;
        synchronized (store) {
            for (ConvState state : store.conversations.values()) {
                if (!state.removed) count += store.unread(state.type, state.targetId);
            }
        }
        deliver(callback, count);
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Store store = currentStore();
        synchronized (store) {
            return store.unread(type, targetId);
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Store store = currentStore();
        Conversation.ConversationNotificationStatus result;
        synchronized (store) {
            ConvState state = store.conversations.get(key(type, targetId));
            result = state == null ? Conversation.ConversationNotificationStatus.NOTIFY : state.notification;
        }
        deliver(callback, result);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus notificationStatus,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Store store = currentStore();
        synchronized (store) {
            store.conversation(type, targetId).notification = notificationStatus;
        }
        deliver(callback, notificationStatus);
    }

    /** Asks the chat service whether the current user has the given user on the blacklist. */
    public void getBlacklistStatus(final String targetUserId, final ResultCallback<BlacklistStatus> callback) {
        worker.execute(() -> {
            try {
                Reply reply = http("GET", "/rong/blacklist?token=" + enc(token) + "&userId=" + enc(targetUserId), null);
                if (reply.code == 200) {
                    deliver(callback, reply.json.optBoolean("blocked")
                            ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
                } else {
                    post(() -> {
                        if (callback != null) callback.onError(ErrorCode.setValue(reply.json.optInt("code", -1)));
                    });
                }
            } catch (IOException e) {
                post(() -> {
                    if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                });
            }
        });
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
            ResultCallback<Boolean> callback) {
        Store store = currentStore();
        synchronized (store) {
            store.conversation(type, targetId).draft = content;
        }
        deliver(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        Store store = currentStore();
        String draft;
        synchronized (store) {
            ConvState state = store.conversations.get(key(type, targetId));
            draft = state == null ? null : state.draft;
        }
        deliver(callback, draft);
    }

    private Store currentStore() {
        String me = userId;
        return store(me == null ? "" : me);
    }

    private Store store(String user) {
        synchronized (stores) {
            Store s = stores.get(user);
            if (s == null) {
                s = new Store();
                stores.put(user, s);
            }
            return s;
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + ":" + targetId;
    }

    /** One user's messages and conversation settings, as the SDK's local database holds them. */
    private static final class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, ConvState> conversations = new LinkedHashMap<>();
        int nextId = 1;
        long syncedServerId;

        Message findById(int id) {
            for (Message m : messages) {
                if (m.getMessageId() == id) return m;
            }
            return null;
        }

        Message findByUid(String uid) {
            for (Message m : messages) {
                if (uid.equals(m.getUId())) return m;
            }
            return null;
        }

        ConvState conversation(Conversation.ConversationType type, String targetId) {
            String k = key(type, targetId);
            ConvState state = conversations.get(k);
            if (state == null) {
                state = new ConvState(type, targetId);
                conversations.put(k, state);
            }
            return state;
        }

        int unread(Conversation.ConversationType type, String targetId) {
            int n = 0;
            for (Message m : messages) {
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)
                        && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                        && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead())
                        && isCounted(m)) {
                    n++;
                }
            }
            return n;
        }

        private static boolean isCounted(Message m) {
            MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
            return tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
        }

        Conversation build(ConvState state) {
            Conversation c = Conversation.obtain(state.type, state.targetId, null);
            c.setTop(state.top);
            c.setDraft(state.draft);
            c.setNotificationStatus(state.notification);
            c.setUnreadMessageCount(unread(state.type, state.targetId));
            Message latest = null;
            for (Message m : messages) {
                if (m.getConversationType() == state.type && TextUtils.equals(m.getTargetId(), state.targetId)
                        && (latest == null || m.getSentTime() >= latest.getSentTime())) {
                    latest = m;
                }
            }
            if (latest != null) {
                c.setLatestMessage(latest.getContent());
                c.setLatestMessageId(latest.getMessageId());
                c.setObjectName(latest.getObjectName());
                c.setSentTime(latest.getSentTime());
                c.setReceivedTime(latest.getReceivedTime());
                c.setSenderUserId(latest.getSenderUserId());
                c.setSentStatus(latest.getSentStatus());
                c.setReceivedStatus(latest.getReceivedStatus());
            }
            return c;
        }
    }

    private static final class ConvState {
        final Conversation.ConversationType type;
        final String targetId;
        boolean top;
        boolean removed;
        String draft;
        Conversation.ConversationNotificationStatus notification = Conversation.ConversationNotificationStatus.NOTIFY;

        ConvState(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    // ---------------------------------------------------------------------------------------- transport

    private static final class Reply {
        final int code;
        final JSONObject json;

        Reply(int code, JSONObject json) {
            this.code = code;
            this.json = json;
        }
    }

    private static Reply http(String method, String path, JSONObject body) throws IOException {
        HttpURLConnection c = open(method, path);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return read(c);
    }

    private static HttpURLConnection open(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(host() + path).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        return c;
    }

    private static Reply read(HttpURLConnection c) throws IOException {
        int code = c.getResponseCode();
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] b = new byte[8192];
                int n;
                while ((n = is.read(b)) > 0) buf.write(b, 0, n);
            }
        }
        c.disconnect();
        String text = buf.toString("UTF-8");
        JSONObject json;
        try {
            json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return new Reply(code, json);
    }

    /** scheme://host:port of the chat service: the main API's base address, else the navi server. */
    private static String host() throws IOException {
        String base = null;
        try {
            Class<?> nm = Class.forName("com.lorrenia.framework.network.NetworkManager");
            base = (String) nm.getMethod("getBaseUrl").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
        }
        if (TextUtils.isEmpty(base) && naviServer != null && naviServer.startsWith("http")) {
            base = naviServer;
        }
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no chat server address");
        }
        URL url = new URL(base);
        return url.getProtocol() + "://" + url.getHost() + (url.getPort() < 0 ? "" : ":" + url.getPort());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private void post(Runnable r) {
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private <T> void deliver(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        post(() -> callback.onSuccess(value));
    }

    // ---------------------------------------------------------------------------------------- nested types

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        /**
         * This client never calls onProgress, while the SDK reports upload progress through it
         * while the image is sent.
         */
        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            /**
             * Nothing here sets this status or SERVER_INVALID, while the SDK reports
             * KICKED_OFFLINE_BY_OTHER_CLIENT when the same user logs in on another device.
             */
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid.");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST(0), NOT_IN_BLACK_LIST(1);

        private final int value;

        BlacklistStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ErrorCode {
        IPC_DISCONNECT(-2, "IPC is not connected"),
        UNKNOWN(-1, "unknown"),
        NOT_IN_DISCUSSION(21406, "not in discussion"),
        NOT_IN_GROUP(22406, "not in group"),
        FORBIDDEN_IN_GROUP(22408, "forbidden in group"),
        NOT_IN_CHATROOM(23406, "not in chatroom"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        MSG_SEND_OVERFREQUENCY(20604, "send message over frequency"),
        RC_NET_CHANNEL_INVALID(30001, "net channel invalid"),
        RC_NET_UNAVAILABLE(30002, "net unavailable"),
        RC_MSG_RESP_TIMEOUT(30003, "message response timeout"),
        RC_MSG_SIZE_OUT_OF_LIMIT(30016, "message size out of limit"),
        RC_CONN_ID_REJECT(31002, "connection id rejected"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_CONN_USER_BLOCKED(31009, "user blocked"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static ErrorCode setValue(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) return c;
            }
            return UNKNOWN;
        }
    }
}
