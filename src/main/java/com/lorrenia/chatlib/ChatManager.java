/*
 * Wraps the Rong IM client in a process-wide singleton that owns the IM connection, the IM token
 * and the app's reaction to incoming messages. init sets up Rong once (servers, FCM push, custom
 * message types, this object as connection and receive listener), connects if a user is already
 * logged in, and then follows login, logout and foreground changes. Connection state is cached in
 * connectionStatus, updated by onChanged, and republished as a sticky ConnectionStatusEvent.
 * setActive and the two runnables schedule a delayed reconnect check or disconnect. reConnect
 * refreshes the token over HTTP when needed. Most remaining methods adapt Rong's untyped
 * ResultCallback into ResultCallback2 or an RxJava Observable.
 */
package com.lorrenia.chatlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.chatlib.cache.ChatInfoCache;
import com.lorrenia.chatlib.event.ImageSendCallback;
import com.lorrenia.chatlib.event.SendMessageCallback;
import com.lorrenia.chatlib.bean.message.CustomShareMessage;
import com.lorrenia.chatlib.bean.message.InviteCollabMessage;
import com.lorrenia.chatlib.bean.message.PostShareMessage;
import com.lorrenia.chatlib.bean.message.SharePostMessage;
import com.lorrenia.chatlib.bean.request.ImTokenBean;
import com.lorrenia.chatlib.bean.chat.ConversationMessage;
import com.lorrenia.chatlib.bean.chat.CustomShareMessageSender;
import com.lorrenia.chatlib.bean.chat.ImageMessageSender;
import com.lorrenia.chatlib.bean.chat.RecordingMessageSender;
import com.lorrenia.chatlib.bean.chat.ShareMessageSender;
import com.lorrenia.chatlib.event2.ConnectionStatusEvent;
import com.lorrenia.chatlib.event2.ConversationClearedEvent;
import com.lorrenia.chatlib.event2.ConversationTopEvent;
import com.lorrenia.chatlib.network.ChatHttpClient;
import com.lorrenia.chatlib.push.NotificationBeanFactory;
import com.lorrenia.chatlib.push.PushNotifier;
import com.lorrenia.chatlib.util.ChatHelper;
import com.lorrenia.chatlib.util.ChatStatistics;
import com.lorrenia.common.source.AppForegroundChangeEvent;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.utils.ContextChecks;
import com.lorrenia.framework.utils.HandlerUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.chatinterfacelib.ChatException;
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean;
import com.lorrenia.quasato.chatinterfacelib.event.ChatMessageReceivedEvent;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.user.model.LogoutEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.push.RongPushClient;
import io.rong.push.common.RongException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rong delivers connection status changes to onChanged and incoming messages to onReceived because
 * initRong registers this instance as both listeners.
 */
@SuppressWarnings("Duplicates")
public class ChatManager implements RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {

  private static final String TAG = ChatManager.class.getSimpleName();
  /**
   * Read once when the class loads; in this class it is only written to the debug log by initRong.
   */
  private static final String appKey = ResourceUtils.getString(R.string.rongim_appkey);
  /**
   * Replaced with a fresh main-looper handler every time a ResultCallback2 is constructed.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Static and set only at the very end of a successful init, so it stops init from running twice
   * and keeps setActive and the login handler inert until setup is complete.
   */
  private static boolean initialized = false;

  /**
   * Set by initRong even if message type registration failed; only read when connect throws, to
   * add a second report that tells a connect-before-init failure apart.
   */
  private boolean rongInited;
  /**
   * Null until first set; the logout handler and clearToken reset it to an empty string, and
   * connect does nothing while it is empty.
   */
  private String token;
  /**
   * True from the start of a token refresh request until its onFinish runs; while it is true
   * reConnect returns immediately, so only one refresh is in flight at a time.
   */
  private boolean refreshingToken;

  /**
   * Last status pushed by Rong through onChanged, or fetched once by getConnectionStatus while
   * still null.
   */
  private ConnectionStatus connectionStatus;
  /**
   * One shared instance serves every non-image send and resend; images use imageSendCallback
   * instead.
   */
  private SendMessageCallback sendCallback = new SendMessageCallback();
  private ImageSendCallback imageSendCallback = new ImageSendCallback();

  /**
   * Kept from init and used by pushIfNeeded to show notifications; connect paths use App.INSTANCE
   * instead.
   */
  private Context context;
  /**
   * Posted ten minutes after setActive(true). When it runs in the foreground it calls
   * setActive(true) again, which reposts it, so it repeats every ten minutes and reconnects
   * whenever the cached status is not CONNECTED.
   */
  private Runnable reConnectRunnable = new Runnable() {
    @Override
    public void run() {
      Log.d(TAG, "run: reConnectedRunnable");
      if (AppRouter.isAppInForeground()) {
        setActive(true);
      }
    }
  };

  /**
   * Posted thirty seconds after the app goes to the background; any later setActive call removes
   * it before it fires.
   */
  private Runnable disConnectRunnable = new Runnable() {
    @Override
    public void run() {
      Log.d(TAG, "run: disConnectedRunnable");
      disconnect();
    }
  };

  /**
   * Private so that InstanceHolder holds the only instance.
   */
  private ChatManager() {
  }

  /**
   * The holder class is loaded on the first call, so the instance is created lazily, and the JVM's
   * class initialization makes that creation thread-safe.
   */
  public static final ChatManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Synchronized so two callers cannot both pass the initialized check. Anonymous users and a null
   * context return without setting initialized, so a later call can still complete setup.
   */
  public synchronized void init(Context context) {
    Log.d(TAG, "init: ");
    if (UserManager2.INSTANCE.isAnonymous()) {
      Log.d(TAG, "init is visitor return ");
      return;
    }
    if (initialized) {
      return;
    }
    if (context == null) {
      return;
    }
    // Stored for pushIfNeeded; it is not replaced by later calls because initialized blocks them.
    this.context = context;

    // Rong is configured before any connect, including the one just below for an already logged-in
    // user.
    initRong(context);

    if (UserManager2.INSTANCE.isLoggedIn()) {
      // Takes the persisted token straight from storage, without the checks in updateToken.
      token = UserManager2.INSTANCE.getUserStorage().getImToken();
      connect();
    }

    // On each login, the new stored token is adopted only if updateToken accepts it, but connect
    // then runs with whatever this.token holds either way.
    UserManager2.INSTANCE.observeLogin().subscribe(new Consumer<LoginEvent>() {
      @Override
      public void accept(LoginEvent loginEvent) throws Exception {
        if (initialized) {
          UserPrefs userBean = UserManager2.INSTANCE.getUserStorage();
          updateToken(userBean.getImToken());
          Log.d(TAG, "user login! ");
          connect();
        }
      }
    });
    // Logs out of Rong first, then clears only the in-memory token; the persisted token is left to
    // other code such as clearToken.
    UserManager2.INSTANCE.observeLogout().subscribe(new Consumer<LogoutEvent>() {
      @Override
      public void accept(LogoutEvent logoutEvent) throws Exception {
        Log.d(TAG, "user logout! ");
        logout();
        token = "";
      }
    });

    // Foreground changes are handled on the main thread and become setActive(true) or
    // setActive(false), driving the delayed reconnect and disconnect timers.
    EventBus.getInstance().toObservable(AppForegroundChangeEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<AppForegroundChangeEvent>() {
          @Override
          public void accept(AppForegroundChangeEvent event) throws Exception {
            if (event.isForeground()) {
              LogUtils2.debug(TAG, "enter foreground!");
              setActive(true);
            } else {
              LogUtils2.debug(TAG, "enter background!");
              setActive(false);
            }
          }
        });

    // Set last, so the login handler and setActive ignore anything that arrives before setup is
    // complete.
    initialized = true;
    Log.d(TAG, "init finish: ");
  }

  /**
   * Server hosts and FCM push are configured before RongIMClient.init, and message types and
   * listeners are registered after it.
   */
  private void initRong(Context context) {
    String nativeHost = ResourceUtils
        .getString(R.string.chatlib_rong_native_server_host);
    String fileServer = ResourceUtils
        .getString(R.string.chatlib_rong_file_server_host);

    RongIMClient.setServerInfo(nativeHost, fileServer);

    try {
      // A push registration failure is only logged; initialization carries on without FCM.
      RongPushClient.registerFCM(context);
    } catch (RongException e) {
      LogUtils.debug(e.getMessage());
    }

    RongIMClient.init(context);

    // All four registrations share one try block, so if one throws, the types after it are not
    // registered.
    try {
      RongIMClient.registerMessageType(SharePostMessage.class);
      RongIMClient.registerMessageType(InviteCollabMessage.class);
      RongIMClient.registerMessageType(CustomShareMessage.class);
      RongIMClient.registerMessageType(PostShareMessage.class);
    } catch (AnnotationNotFoundException e) {
      Log.d(TAG, "initRong: " + e);
    }

    RongIMClient.setConnectionStatusListener(this);
    RongIMClient.setOnReceiveMessageListener(this);

    LogUtils2.debug(TAG, "rong_app_key:" + appKey);

    rongInited = true;
  }

  /**
   * Returns true only when the new token is non-empty, differs from the current one and a user is
   * logged in; it is then saved in memory and in user storage. Example: with token "t1", passing
   * "t1" or "" returns false and changes nothing.
   */
  public boolean updateToken(String token) {
    boolean changed = false;
    if (!TextUtils.isEmpty(token) && !token.equals(this.token)) {
      if (UserManager2.INSTANCE.isLoggedIn()) {
        changed = true;
        this.token = token;
        if (UserManager2.INSTANCE.isLoggedIn()) {
          UserManager2.INSTANCE.getUserStorage().setImToken(this.token);
        }
      }
    }
    return changed;
  }

  /**
   * Clears the token both in memory and in user storage; connect becomes a no-op until a new token
   * arrives.
   */
  public void clearToken() {
    this.token = "";
    UserManager2.INSTANCE.getUserStorage().setImToken(this.token);
  }

  public boolean hasToken() {
    return !TextUtils.isEmpty(token);
  }

  /**
   * Sending through chat also needs the share-to-chat preference, not just a token.
   */
  public boolean isReady() {
    return hasToken() && AppPreferences.INSTANCE.getCanShareToChat();
  }

  /**
   * No-op with an empty token. It passes no callback, so the outcome shows up only through
   * onChanged.
   */
  private void connect() {
    LogUtils2.debug(TAG, "connect: hasToken=" + !TextUtils.isEmpty(token));
    if (!TextUtils.isEmpty(token)) {
      connectWithToken(token, App.INSTANCE, null);
    }
  }

  /**
   * Counts every status except the three listed as connected, so CONNECTING and
   * NETWORK_UNAVAILABLE also return true. The status comes from the cached value, not a fresh
   * query.
   */
  public boolean isConnected() {
    ConnectionStatus status = getConnectionStatus();
    return status != ConnectionStatus.TOKEN_INCORRECT
        && status != ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
        && status != ConnectionStatus.DISCONNECTED;
  }

  /**
   * Does nothing while a token refresh is running. Otherwise it logs out of Rong and reconnects,
   * fetching a new token first when the token is empty or Rong rejected it.
   */
  public void reConnect() {
    LogUtils2.debug(TAG, "reConnect: hasToken=" + !TextUtils.isEmpty(token));

    if (refreshingToken) {
      return;
    }
    // The status is read before logout, so the decision uses the state that existed before
    // logging out.
    boolean needRefreshToken =
        getConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
            || TextUtils.isEmpty(token);
    // The current Rong session is dropped before either branch connects again.
    logout();

    if (needRefreshToken) {
      Log.d(TAG, "refresh token start");
      // Set before the request goes out so a concurrent reConnect returns early instead of
      // starting a second refresh.
      refreshingToken = true;
      ApiSubscriber<ImTokenBean> callback = new ApiSubscriber<ImTokenBean>() {
        // Errors are not handled here; the decision to connect or just report status is made in
        // onFinish.
        @Override public void onApiError(int code, String message) {
        }

        @Override public void onNetworkError() {
        }

        @Override public void onFinish() {
          Log.d(TAG, "refresh token finish: hasToken=" + !TextUtils.isEmpty(token));
          // Connects with whatever token holds at this point: the refreshed one if onSuccess
          // accepted it, otherwise the previous non-empty token. With no user or no token it
          // replays Rong's current status through onChanged, so subscribers still get a status
          // event.
          if (UserManager2.INSTANCE.isLoggedIn() && !TextUtils.isEmpty(token)) {
            connectWithToken(token, App.INSTANCE, null);
          } else {
            onChanged(RongIMClient.getInstance().getCurrentConnectionStatus());
          }
          // Cleared only after the connect attempt has been started, so reConnect calls made while
          // onFinish runs are still ignored.
          refreshingToken = false;
        }

        @Override public void onSuccess(ImTokenBean model) {
          Log.d(TAG, "refresh token success: hasToken=" + !TextUtils.isEmpty(model.imToken));
          // An empty token in the response is ignored, and updateToken may still reject an
          // unchanged token or a logged-out user.
          if (!TextUtils.isEmpty(model.imToken)) {
            updateToken(model.imToken);
          }
        }
      };
      // The refresh is keyed by the app's current user id, not the encoded Rong id.
      ChatHttpClient.INSTANCE.getApi().refreshToken(UserManager2.INSTANCE.getCurrentUserId())
          .compose(CacheTransformers.getIoMainTransformer())
          .subscribe(callback);
    } else {
      // In this branch the in-memory token is reloaded from user storage before connecting,
      // instead of using the current value.
      token = UserManager2.INSTANCE.getUserStorage().getImToken();
      connectWithToken(token, App.INSTANCE, null);
    }
  }

  /**
   * Returns silently when the context is null or not available. The callback is optional and every
   * call in this class passes null, so results are only logged here and reach the app through
   * onChanged.
   */
  private void connectWithToken(final String token, final Context context, final RongIMClient.ConnectCallback callback) {
    if (context == null) {
      return;
    }
    if (!ContextChecks.isAvailable(context)) {
      return;
    }
    String rongId = UserIdEncoder.encodeUserId(UserManager2.INSTANCE.getCurrentUserId());
    // The encoded self id is cached only when encoding gives a non-empty value, so a failed
    // encoding leaves the previous cached id in place.
    if (!TextUtils.isEmpty(rongId)) {
      ChatInfoCache.Companion.getInstance().setSelfId(rongId);
    }
    LogUtils2.debug(TAG, "connect with token");
    // Starts the timing that onChanged ends with ChatStatistics.reportDuration when the status
    // becomes CONNECTED.
    ChatStatistics.markStart();
    try {
      RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(String s) {
          onConnectSuccess(s);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
          // Rong can report an error without a code, so the null case gets its own log line
          // instead of dereferencing it.
          if (errorCode == null) {
            LogUtils2.debug(TAG, "Connect Rong Unknown Error!!!");
          } else {
            LogUtils2.debug(TAG,
                "Connect Rong Error:" + errorCode.getValue() + "<-->" + errorCode.getMessage());
          }

          if (callback != null) {
            callback.onError(errorCode);
          }
        }

        // Not part of Rong's callback contract; onSuccess forwards to it so the success handling
        // lives in one place.
        public void onConnectSuccess(String s) {
          LogUtils2.debug(TAG, "Connect Rong Success:" + s);

          if (callback != null) {
            callback.onSuccess(s);
          }
        }

        @Override
        public void onTokenIncorrect() {
          LogUtils2.debug(TAG, "Connect Rong TokenIncorrect!!!");

          if (callback != null) {
            callback.onTokenIncorrect();
          }
        }
      });
    } catch (Exception e) {
      // Exceptions from connect are reported, not rethrown; if Rong was never initialized, a
      // second report names that cause.
      AppRouter.reportCaughtException(e);
      if (!rongInited) {
        Exception connectWithoutRongException = new Exception("call connect without inited!!!");
        AppRouter.reportCaughtException(connectWithoutRongException);
      }
    }
  }

  public void disconnect() {
    Log.d(TAG, "disconnect: ");
    // Ends the Rong connection without touching the stored token.
    RongIMClient.getInstance().disconnect();
  }

  private void logout() {
    LogUtils2.debug(TAG, "logout: ");
    // Used by reConnect and the logout handler to end the Rong session before a new connect or
    // after the user signs out.
    RongIMClient.getInstance().logout();
  }

  @Override
  public boolean onReceived(Message message, int i) {
    LogUtils2.debug(TAG, "Rong Message Received!!!");
    EventBus.getInstance().post(new ChatMessageReceivedEvent(message));
    pushIfNeeded(message);
    Map<String, Object> properties = new HashMap<>();
    properties.put("chat_message_size", 1);
    EventLogger.getInstance()
        .trackReceive("background", "chat_receive_message", null, properties);
    return false;
  }

  /**
   * Shows a notification only while the app is in the background. It checks the conversation's
   * notification setting first and shows one for NOTIFY, or when the lookup fails, so only a
   * successful lookup that returns another status suppresses it.
   */
  private void pushIfNeeded(final Message message) {
    if (message == null) {
      return;
    }
    if (AppRouter.isAppInForeground()) {
      return;
    }
    Conversation.ConversationType chatType = message.getConversationType();
    final String targetId = ChatHelper.INSTANCE.getTargetIdFromMessage(message);
    // getInstance() returns this same singleton, so this is a call to its own
    // getNotificationStatus.
    getInstance().getNotificationStatus(chatType, targetId,
        new ResultCallback2<Conversation.ConversationNotificationStatus>() {
          @Override
          public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
              PushNotifier.INSTANCE
                  .showNotification(context, NotificationBeanFactory.createNotificationBean(message));
            }
          }

          // A failed status lookup still notifies, so messages are not silently dropped when the
          // setting cannot be read.
          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            PushNotifier.INSTANCE
                .showNotification(context, NotificationBeanFactory.createNotificationBean(message));
          }
        });
  }

  /**
   * Null messages are ignored. ImageMessageSender instances go through Rong's image send path with
   * the image callback, and every other sender uses the plain send path with the shared callback.
   */
  public void sendMessage(ConversationMessage msg) {
    if (msg == null) {
      return;
    }
    Message rongMessage = msg.createMessage();
    if (msg instanceof ImageMessageSender) {
      RongIMClient.getInstance()
          .sendImageMessage(rongMessage, msg.getPushContent(), msg.getPushDataJson(),
              imageSendCallback);
    } else {
      RongIMClient.getInstance()
          .sendMessage(rongMessage, msg.getPushContent(), msg.getPushDataJson(), sendCallback);
    }
  }

  /**
   * The app user id in to is encoded into a Rong id and the recording is sent in a private
   * conversation; a null recording or empty recipient sends nothing.
   */
  public void sendRecording(ChatRecordingBean recording, String to) {
    if (recording == null || TextUtils.isEmpty(to)) {
      return;
    }
    String imUserId = UserIdEncoder.encodeUserId(to);
    RecordingMessageSender messageSender = new RecordingMessageSender(imUserId,
        Conversation.ConversationType.PRIVATE, recording);
    sendMessage(messageSender);
  }

  /**
   * Same flow as sendRecording, but the share bean is wrapped by ShareMessageSender.
   */
  public void sendShare(ChatShareBean shareBean, String to) {
    if (shareBean == null || TextUtils.isEmpty(to)) {
      return;
    }
    String imUserId = UserIdEncoder.encodeUserId(to);
    ShareMessageSender messageSender = new ShareMessageSender(imUserId,
        Conversation.ConversationType.PRIVATE, shareBean);
    sendMessage(messageSender);
  }

  /**
   * Same inputs as sendShare; only the sender class differs, so the two produce different message
   * content.
   */
  public void sendCustomShare(ChatShareBean shareBean, String to) {
    if (shareBean == null || TextUtils.isEmpty(to)) {
      return;
    }
    String imUserId = UserIdEncoder.encodeUserId(to);
    CustomShareMessageSender messageSender = new CustomShareMessageSender(imUserId,
        Conversation.ConversationType.PRIVATE, shareBean);
    sendMessage(messageSender);
  }

  /**
   * Loads the stored message by id and resends it through the private overload; a failed lookup is
   * silently ignored.
   */
  public void resendMessage(final int messageId) {
    RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback() {
      @Override
      public void onSuccess(Object o) {
        Message message = (Message) o;
        resendMessage(message);
      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {

      }
    });
  }

  /**
   * Push content is rebuilt from the message content with a sender prefix, and push data is null,
   * unlike sendMessage which takes both from the sender object.
   */
  private void resendMessage(Message message) {
    if (message == null) {
      return;
    }

    // Images without an uploaded remote copy go through the image upload path again.
    if (message.getContent() instanceof ImageMessage) {
      ImageMessage imageMessage = (ImageMessage) message.getContent();
      // A missing remote URI, or one starting with file such as a local file path, needs an upload
      // first. An http or https URI is already uploaded and is sent as a normal message.
      if (imageMessage.getRemoteUri() == null || imageMessage.getRemoteUri().toString()
          .startsWith("file")) {
        RongIMClient.getInstance().sendImageMessage(message,
            ChatHelper.INSTANCE.getSenderPrefixedSummary(message.getContent()), null,
            imageSendCallback);
      } else {
        RongIMClient.getInstance()
            .sendMessage(message, ChatHelper.INSTANCE.getSenderPrefixedSummary(message.getContent()),
                null, sendCallback);
      }
    } else {
      RongIMClient.getInstance()
          .sendMessage(message, ChatHelper.INSTANCE.getSenderPrefixedSummary(message.getContent()),
              null, sendCallback);
    }
  }

  /**
   * Deletes all messages of one conversation. The caller is told first, then a
   * ConversationClearedEvent is posted with true on success or false on error, so listeners hear
   * about both outcomes.
   */
  public void deleteMessages(final Conversation.ConversationType chatType, final String targetId,
      final ResultCallback2<Boolean> resultCallback) {
    RongIMClient.getInstance()
        .deleteMessages(chatType, targetId, new RongIMClient.ResultCallback() {
          @Override
          public void onSuccess(Object o) {
            Boolean success = (Boolean) o;
            // The success event is posted with true whatever Boolean Rong returned; only the
            // caller's callback receives that value.
            onDeleteSuccess(success);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            if (resultCallback != null) {
              resultCallback.onError(errorCode);
            }

            EventBus.getInstance().post(new ConversationClearedEvent(chatType, targetId, false));
          }

          public void onDeleteSuccess(Boolean aBoolean) {
            if (resultCallback != null) {
              resultCallback.onSuccess(aBoolean);
            }

            EventBus.getInstance().post(new ConversationClearedEvent(chatType, targetId, true));
          }
        });
  }

  /**
   * Passes Rong's history query straight through; the untyped result is cast to a message list.
   */
  public void getHistoryMessages(Conversation.ConversationType chatType, String targetId,
      int oldestMessageId, int count, final ResultCallback2<List<Message>> resultCallback) {
    RongIMClient.getInstance()
        .getHistoryMessages(chatType, targetId, oldestMessageId, count,
            new RongIMClient.ResultCallback() {
              @Override
              public void onSuccess(Object o) {
                List<Message> messages = (List<Message>) o;
                onHistoryLoaded(messages);
              }

              @Override
              public void onError(RongIMClient.ErrorCode errorCode) {
                if (resultCallback != null) {
                  resultCallback.onError(errorCode);
                }
              }

              public void onHistoryLoaded(List<Message> messages) {
                if (resultCallback != null) {
                  resultCallback.onSuccess(messages);
                }
              }
            });
  }

  /**
   * Fire-and-forget: the outcome is only logged, and callers get no callback.
   */
  public void clearUnreadStatus(Conversation.ConversationType chatType, String targetId) {
    RongIMClient.getInstance()
        .clearMessagesUnreadStatus(chatType, targetId, new RongIMClient.ResultCallback() {
          @Override
          public void onSuccess(Object o) {
            Boolean result = (Boolean) o;
            onUnreadCleared(result);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            LogUtils2.debug(TAG, "clearMessagesUnreadStatus onError:" + errorCode);
          }

          public void onUnreadCleared(Boolean aBoolean) {
            LogUtils2.debug(TAG, "clearMessagesUnreadStatus onSuccess!!!");
          }
        });
  }

  /**
   * Marks the message's received status as read and stores it under the message's id; a null
   * message does nothing and invokes no callback.
   */
  public void markMessageRead(Message message, final ResultCallback2<Boolean> resultCallback) {
    if (message == null) {
      return;
    }
    Message.ReceivedStatus status = message.getReceivedStatus();
    status.setRead();
    RongIMClient.getInstance()
        .setMessageReceivedStatus(message.getMessageId(), status, new RongIMClient.ResultCallback() {
          @Override
          public void onSuccess(Object o) {
            Boolean result = (Boolean) o;
            onReceivedStatusSet(result);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            if (resultCallback != null) {
              resultCallback.onError(errorCode);
            }
          }

          public void onReceivedStatusSet(Boolean aBoolean) {
            if (resultCallback != null) {
              resultCallback.onSuccess(aBoolean);
            }
          }
        });
  }

  /**
   * Thin typed wrapper over Rong's getConversation; a null callback is allowed.
   */
  public void getConversation(final Conversation.ConversationType chatType, final String targetId,
      final ResultCallback2<Conversation> resultCallback) {
    RongIMClient.getInstance().getConversation(chatType, targetId, new RongIMClient.ResultCallback() {
      @Override
      public void onSuccess(Object o) {
        Conversation conversation = (Conversation) o;
        onConversationLoaded(conversation);
      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {
        if (resultCallback != null) {
          resultCallback.onError(errorCode);
        }
      }

      public void onConversationLoaded(Conversation conversation) {
        if (resultCallback != null) {
          resultCallback.onSuccess(conversation);
        }
      }
    });
  }

  /**
   * Thin typed wrapper; getLatestConversation builds on it.
   */
  public void getConversationList(final ResultCallback2<List<Conversation>> callback) {
    RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
      @Override
      public void onSuccess(Object o) {
        List<Conversation> conversationList = (List<Conversation>) o;
        onConversationListLoaded(conversationList);
      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {
        if (callback != null) {
          callback.onError(errorCode);
        }
      }

      public void onConversationListLoaded(List<Conversation> list) {
        if (callback != null) {
          callback.onSuccess(list);
        }
      }
    });
  }

  /**
   * Removes the conversation entry and reports Rong's Boolean result to the caller.
   */
  public void removeConversation(final Conversation.ConversationType chatType, String targetId,
      final ResultCallback2<Boolean> resultCallback) {
    RongIMClient.getInstance().removeConversation(chatType, targetId, new RongIMClient.ResultCallback() {
      @Override
      public void onSuccess(Object o) {
        Boolean success = (Boolean) o;
        onConversationRemoved(success);
      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {
        if (resultCallback != null) {
          resultCallback.onError(errorCode);
        }
      }

      public void onConversationRemoved(Boolean success) {
        if (resultCallback != null) {
          resultCallback.onSuccess(success);
        }
      }
    });
  }

  /**
   * On success it posts a ConversationTopEvent carrying the requested isTop, not Rong's returned
   * value, before calling back. Errors post no event.
   */
  public void setConversationTop(final Conversation.ConversationType chatType,
      final String targetId, final boolean isTop, final ResultCallback2<Boolean> resultCallback) {
    RongIMClient.getInstance()
        .setConversationToTop(chatType, targetId, isTop, new RongIMClient.ResultCallback() {
          @Override
          public void onSuccess(Object o) {
            Boolean top = (Boolean) o;
            onTopSet(top);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            if (resultCallback != null) {
              resultCallback.onError(errorCode);
            }
          }

          public void onTopSet(Boolean top) {
            EventBus.getInstance().post(new ConversationTopEvent(targetId, chatType, isTop));

            if (resultCallback != null) {
              resultCallback.onSuccess(top);
            }
          }
        });
  }

  /**
   * Cold Observable: each subscription runs a new Rong query, emits a single count and completes.
   * Errors become ChatException, with Unknown error when Rong gives no code, and nothing is
   * emitted after disposal.
   */
  public Observable<Integer> getTotalUnreadCount() {
    return Observable.create(new ObservableOnSubscribe<Integer>() {
      @Override
      public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
        RongIMClient.ResultCallback<Integer> callback =
            new RongIMClient.ResultCallback<Integer>() {
              @Override
              public void onSuccess(Integer mUnreadNum) {
                onCountLoaded(mUnreadNum);
              }

              @Override
              public void onError(RongIMClient.ErrorCode errorCode) {
                if (e.isDisposed()) {
                  return;
                }
                if (errorCode == null) {
                  e.onError(new ChatException("Unknown error"));
                } else {
                  e.onError(new ChatException(errorCode.getMessage()));
                }
              }

              public void onCountLoaded(Integer mUnreadNum) {
                if (e.isDisposed()) {
                  return;
                }
                e.onNext(mUnreadNum);
                e.onComplete();
              }
            };
        RongIMClient.getInstance().getTotalUnreadCount(callback);
      }
    });
  }

  /**
   * Loads the conversation list, treating a null list as an error, then picks a conversation on
   * the computation scheduler. It emits one conversation or completes empty when none has unread
   * messages.
   */
  public Observable<Conversation> getLatestConversation() {
    return Observable.create(new ObservableOnSubscribe<List<Conversation>>() {
      @Override
      public void subscribe(final ObservableEmitter<List<Conversation>> e) throws Exception {
        ChatManager.ResultCallback2<List<Conversation>> callback =
            new ResultCallback2<List<Conversation>>() {
              @Override
              public void onSuccess(List<Conversation> conversations) {
                if (e.isDisposed()) {
                  return;
                }
                if (conversations != null) {
                  e.onNext(conversations);
                  e.onComplete();
                } else {
                  e.onError(new ChatException("conversationList is null"));
                }
              }

              @Override
              public void onError(RongIMClient.ErrorCode errorCode) {
                if (e.isDisposed()) {
                  return;
                }
                if (errorCode == null) {
                  e.onError(new ChatException("Unknown error"));
                } else {
                  e.onError(new ChatException(errorCode.getMessage()));
                }
              }
            };
        ChatManager.this.getConversationList(callback);
      }
    })
        .observeOn(io.reactivex.schedulers.Schedulers.computation())
        .flatMap(new Function<List<Conversation>, Observable<Conversation>>() {
          // Picks the most recently sent conversation that still has unread messages.
          @Override
          public Observable<Conversation> apply(List<Conversation> conversationList) throws Exception {
            Conversation latestConversation = null;
            // Ties keep the earlier entry because an equal sent time is skipped. Example: A (2
            // unread, sent 100), B (0 unread, sent 300), C (1 unread, sent 200) gives C, since B
            // is skipped for having no unread messages.
            for (Conversation conversation : conversationList) {
              if (conversation.getUnreadMessageCount() <= 0) {
                continue;
              }
              long sentTime = conversation.getSentTime();
              if (latestConversation != null && latestConversation.getSentTime() >= sentTime) {
                continue;
              }
              latestConversation = conversation;
            }
            return latestConversation == null ? Observable.<Conversation>empty()
                : Observable.just(latestConversation);
          }
        });
  }

  /**
   * Synchronous call into Rong, run on the caller's thread.
   */
  public int getUnreadCount(Conversation.ConversationType chatType, String targetId) {
    return RongIMClient.getInstance().getUnreadCount(chatType, targetId);
  }

  /**
   * Typed wrapper; pushIfNeeded depends on it to decide whether to notify.
   */
  public void getNotificationStatus(Conversation.ConversationType conversationType, String targetId,
      final ResultCallback2<Conversation.ConversationNotificationStatus> callback) {
    RongIMClient.getInstance()
        .getConversationNotificationStatus(conversationType, targetId,
            new RongIMClient.ResultCallback() {
              @Override
              public void onSuccess(Object o) {
                Conversation.ConversationNotificationStatus result =
                    (Conversation.ConversationNotificationStatus) o;
                onNotificationStatusLoaded(result);
              }

              @Override
              public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                  callback.onError(errorCode);
                }
              }

              public void onNotificationStatusLoaded(
                  Conversation.ConversationNotificationStatus result) {
                if (callback != null) {
                  callback.onSuccess(result);
                }
              }
            });
  }

  /**
   * Calls back with the status Rong reports after saving, not the status that was passed in.
   */
  public void setNotificationStatus(Conversation.ConversationType conversationType,
      String targetId, Conversation.ConversationNotificationStatus status,
      final ResultCallback2<Conversation.ConversationNotificationStatus> callback) {
    RongIMClient.getInstance()
        .setConversationNotificationStatus(conversationType, targetId, status,
            new RongIMClient.ResultCallback() {
              @Override
              public void onSuccess(Object o) {
                Conversation.ConversationNotificationStatus result =
                    (Conversation.ConversationNotificationStatus) o;
                onNotificationStatusSet(result);
              }

              @Override
              public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                  callback.onError(errorCode);
                }
              }

              public void onNotificationStatusSet(
                  Conversation.ConversationNotificationStatus result) {
                if (callback != null) {
                  callback.onSuccess(result);
                }
              }
            });
  }

  /**
   * Turns Rong's status into a boolean: true only for IN_BLACK_LIST, false for any other status.
   */
  public void getBlacklistStatus(String imUserId, final ResultCallback2<Boolean> resultCallback) {
    RongIMClient.getInstance().getBlacklistStatus(imUserId, new RongIMClient.ResultCallback() {
      @Override
      public void onSuccess(Object o) {
        RongIMClient.BlacklistStatus result = (RongIMClient.BlacklistStatus) o;
        onBlacklistLoaded(result);
      }

      @Override
      public void onError(RongIMClient.ErrorCode errorCode) {
        if (resultCallback != null) {
          resultCallback.onError(errorCode);
        }
      }

      public void onBlacklistLoaded(RongIMClient.BlacklistStatus result) {
        if (resultCallback != null) {
          resultCallback.onSuccess(result == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
        }
      }
    });
  }

  /**
   * Fire-and-forget: both the result and any error are ignored.
   */
  public void saveDraft(Conversation.ConversationType conversationType, String targetId, String text) {
    RongIMClient.getInstance()
        .saveTextMessageDraft(conversationType, targetId, text, new RongIMClient.ResultCallback() {
          @Override
          public void onSuccess(Object o) {
            Boolean result = (Boolean) o;
            onDraftSaved(result);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {

          }

          public void onDraftSaved(Boolean result) {

          }
        });
  }

  /**
   * Calls back with the draft text Rong returns for that conversation.
   */
  public void getDraft(Conversation.ConversationType conversationType, String targetId,
      final ResultCallback2<String> callback) {
    RongIMClient.getInstance()
        .getTextMessageDraft(conversationType, targetId, new RongIMClient.ResultCallback() {
          @Override
          public void onSuccess(Object o) {
            String draft = (String) o;
            onDraftLoaded(draft);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            if (callback != null) {
              callback.onError(errorCode);
            }
          }

          public void onDraftLoaded(String str) {
            if (callback != null) {
              callback.onSuccess(str);
            }
          }
        });
  }

  /**
   * Queries Rong only while nothing is cached; after that only onChanged updates the value, so
   * later calls never query Rong again.
   */
  public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
    if (connectionStatus == null) {
      connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
    }
    return connectionStatus;
  }

  @Override
  public void onChanged(ConnectionStatus connectionStatus) {
    this.connectionStatus = connectionStatus;
    ConnectionStatusEvent connectionStatusEvent = new ConnectionStatusEvent();
    switch (connectionStatus) {
      case CONNECTED:
        LogUtils2.debug(TAG, "Rong Connected!!!");
        connectionStatusEvent.status = 1;
        // Pairs with ChatStatistics.markStart in connectWithToken to report how long the connect
        // took.
        ChatStatistics.reportDuration();
        break;
      case CONNECTING:
        LogUtils2.debug(TAG, "Rong Connecting!!!");
        connectionStatusEvent.status = 152;
        break;
      case DISCONNECTED:
        LogUtils2.debug(TAG, "Rong Disconnected!!!");
        connectionStatusEvent.status = 151;
        break;
      case KICKED_OFFLINE_BY_OTHER_CLIENT:
        LogUtils2.debug(TAG, "Rong Kicked_offline_by_other_client!!!");
        connectionStatusEvent.status = 3;
        break;
      case NETWORK_UNAVAILABLE:
        LogUtils2.debug(TAG, "Rong Network_unavailable!!!");
        connectionStatusEvent.status = 5;
        break;
      case TOKEN_INCORRECT:
        LogUtils2.debug(TAG, "Rong Token_incorrect!!!");
        connectionStatusEvent.status = 6;
        break;
      case SERVER_INVALID:
        LogUtils2.debug(TAG, "Rong Server_invalid!!!");
        connectionStatusEvent.status = 7;
        break;
      default:
        LogUtils2.debug(TAG, "Rong Unknown Error!!!");
        connectionStatusEvent.status = 153;
        break;
    }
    ChatStatistics.reportStatus(connectionStatus);
    EventBus.getInstance().postSticky(connectionStatusEvent);
  }

  public String getCurrentUserId() {
    // Returns Rong's user id for the session, which is the encoded form and not the app's own user
    // id.
    return RongIMClient.getInstance().getCurrentUserId();
  }

  /**
   * Ignored before init. Both pending timers are removed first so only the latest state's timer is
   * pending. Going active schedules the ten-minute recheck and connects now if the cached status
   * is not CONNECTED; going inactive schedules a disconnect after thirty seconds. Example:
   * backgrounding and returning within twenty seconds cancels the disconnect.
   */
  public void setActive(boolean active) {
    if (!initialized) {
      return;
    }
    Log.d(TAG, "setActive " + active);
    HandlerUtils.removeCallbacks(reConnectRunnable);
    HandlerUtils.removeCallbacks(disConnectRunnable);
    if (active) {
      HandlerUtils.postDelayed(reConnectRunnable, 600000L);
      if (this.getConnectionStatus() != ConnectionStatus.CONNECTED) {
        connect();
      }
    } else {
      HandlerUtils.postDelayed(disConnectRunnable, 30000L);
    }
  }

  private static class InstanceHolder {

    /**
     * Created on first access to this holder, which only happens through getInstance.
     */
    private static final ChatManager INSTANCE = new ChatManager();
  }

  /**
   * Typed callback used by the wrappers in this class; each wrapper null-checks it before calling,
   * so callers may pass null.
   */
  public static abstract class ResultCallback2<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(RongIMClient.ErrorCode errorCode);

    public ResultCallback2() {
      // Each new callback replaces the shared static main-thread handler.
      mainHandler = new Handler(Looper.getMainLooper());
    }
  }
}
