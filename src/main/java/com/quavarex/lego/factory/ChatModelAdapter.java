package com.quavarex.lego.factory;

/**
 * Comparator for the chat models. getFieldValue gives each item its identity key, equalsFor
 * compares content, and hashFor gives a content hash. Every branch matches on exact Class.equals,
 * so subclasses of these models fall to the default paths.
 */
public final class ChatModelAdapter implements com.quavarex.lego.ModelComparator {
    @Override
    public Class[] getModelClasses() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // calls.
        return new Class[]{
            com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel.class,
            com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel.class,
            com.lorrenia.chatlib.chat.group.UserProfileCell.UserProfileModel.class,
            com.lorrenia.chatlib.chat.notice.NotificationMessageCell.NotificationMessageModel.class,
            com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel.class,
            com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model.class,
            com.lorrenia.chatlib.chat.recording.SelfRecordingAdapter.SelfRecordingModel.class,
            com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel.class,
            com.lorrenia.chatlib.chat.notice.TimeMessageCell.TimeMessageModel.class,
            com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem.class,
            com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell.UnsupportedMessageModel.class,
            com.lorrenia.chatlib.chat.recording.RecordingAdapter.RecordingModel.class,
            com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem.class,
            com.lorrenia.chatlib.chat.share.ShareCardActivityDelegate.ActivityShareCardModel.class,
            com.lorrenia.chatlib.chat.status.MessageInfo.class,
            com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel.class,
            com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel.class,
            com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel.class,
            com.lorrenia.chatlib.chat.notice.InfoMessageCell.InfoMessageModel.class,
            com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel.class,
            com.lorrenia.chatlib.chat.share.ShareCardDelegate.ShareCardModel.class,
            com.lorrenia.chatlib.chat.voicecell.SelfVoiceDelegate.SelfVoiceModel.class,
            com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model.class,
            com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser.class,
            com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel.class,
            com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceItemModel.class,
            com.lorrenia.chatlib.inbox.InboxConversationComponent.Model.class,
            com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel.class,
        };
    }

    /**
     * Returns the identity key of m for class c, or null when c has no branch below.
     */
    @Override
    public Object getFieldValue(Object m, Class c) {
        // Stays null when c matches none of the branches.
        Object ret = null;
        // Dispatch uses the class passed in as c, not m's runtime class. m must be castable to c,
        // or the cast throws ClassCastException. A class with no branch here yields a null key;
        // this applies to VoiceMessageModel and MessageInfo.
        if (com.lorrenia.chatlib.chat.group.UserProfileCell.UserProfileModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.group.UserProfileCell.UserProfileModel)m).key;
        } else if (com.lorrenia.chatlib.chat.notice.InfoMessageCell.InfoMessageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.notice.InfoMessageCell.InfoMessageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.notice.NotificationMessageCell.NotificationMessageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.notice.NotificationMessageCell.NotificationMessageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.notice.TimeMessageCell.TimeMessageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.notice.TimeMessageCell.TimeMessageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell.UnsupportedMessageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell.UnsupportedMessageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceItemModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceItemModel)m).key;
        } else if (com.lorrenia.chatlib.chat.voicecell.SelfVoiceDelegate.SelfVoiceModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.voicecell.SelfVoiceDelegate.SelfVoiceModel)m).key;
        } else if (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)m).key;
        } else if (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)m).key;
        } else if (com.lorrenia.chatlib.chat.share.ShareCardDelegate.ShareCardModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.share.ShareCardDelegate.ShareCardModel)m).key;
        } else if (com.lorrenia.chatlib.chat.share.ShareCardActivityDelegate.ActivityShareCardModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.share.ShareCardActivityDelegate.ActivityShareCardModel)m).key;
        } else if (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)m).key;
        } else if (com.lorrenia.chatlib.chat.recording.RecordingAdapter.RecordingModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.recording.RecordingAdapter.RecordingModel)m).key;
        } else if (com.lorrenia.chatlib.chat.recording.SelfRecordingAdapter.SelfRecordingModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.recording.SelfRecordingAdapter.SelfRecordingModel)m).key;
        } else if (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)m).key;
        } else if (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)m).key;
        } else if (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)m).key;
        } else if (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)m).key;
        } else if (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)m).key;
        } else if (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel.class.equals(c)) {
            com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel key = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)m;
            // Every ConnectionStateModel gets this same constant key, so any two instances count
            // as the same item. Whether it changed is decided by state alone, in equalsFor.
            ret = "connection_state_index";
        } else if (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel.class.equals(c)) {
            // Invite and request models are identified by their id field rather than a key field.
            ret = (Object)((com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)m).id;
        } else if (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel.class.equals(c)) {
            ret = (Object)((com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)m).id;
        }
        return ret;
    }
    /**
     * Structural equality. Same reference or both null counts as equal, one null is unequal, and a
     * class mismatch is unequal. Lists and arrays are compared element by element; anything else
     * goes to equalsFor.
     */
    @Override
    public boolean deepEquals(Object k0, Object k1) {
      boolean ret = false;
      if (k0 == k1) {
        ret = true;
      } else if (k0 == null || k1 == null) {
        ret = false;
      } else if (k0.getClass().equals(k1.getClass()) == false) {
        ret = false;
      } else if (k0 instanceof java.util.List) {
        java.util.List k0ll = (java.util.List)k0;
        java.util.List k1ll = (java.util.List)k1;
        if (k0ll.size() != k1ll.size()) {
          ret = false;
        } else {
          ret = true;
          int klen = k0ll.size();
          for (int ki = 0; ki < klen; ki++) {
            ret &= deepEquals(k0ll.get(ki), k1ll.get(ki));
            // Stops at the first unequal element, since ret can only stay false from here.
            if (!ret) break;
          }
        }
      } else if (k0.getClass().isArray()) {
        // java.lang.reflect.Array handles primitive arrays too. Array.get boxes each element, and
        // the boxed values then reach the equals fallback. For example, int[]{1,2} against
        // int[]{1,2} compares Integer 1 with 1 and 2 with 2, giving true.
        int len0 = java.lang.reflect.Array.getLength(k0);
        int len1 = java.lang.reflect.Array.getLength(k1);
        if (len0 != len1) {
          ret = false;
        } else {
          ret = true;
          for (int ki = 0; ki < len0; ki++) {
            ret &= deepEquals(java.lang.reflect.Array.get(k0, ki), java.lang.reflect.Array.get(k1, ki));
            if (!ret) break;
          }
        }
      } else {
        // Passes the runtime class, which the check above has proven is shared by both objects.
        ret = equalsFor(k0, k1, k0.getClass());
      }
      return ret;
    }
    @Override
    public boolean equalsFor(Object k0, Object k1, Class c) {
      boolean ret = false;
      // Precondition: both objects are non-null instances of c, or the casts throw. deepEquals
      // guarantees this before calling.
      if (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel k0obj = (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)k0;
        com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel k1obj = (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)k1;
        // Starts from true and ANDs in every field. &= does not short-circuit, so every field is
        // read even after a mismatch.
        ret = true;
        // The key field is not compared. Identity comes from getFieldValue, and this method only
        // decides whether content changed.
        ret &= deepEquals(k0obj.imageUrl, k1obj.imageUrl);
        ret &= deepEquals(k0obj.localPath, k1obj.localPath);
        ret &= deepEquals(k0obj.sendStatus, k1obj.sendStatus);
      } else if (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel k0obj = (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel)k0;
        com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel k1obj = (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.audioUrl, k1obj.audioUrl);
        // Primitive fields are compared with ==. Reference fields go through deepEquals, so nested
        // listed models, lists and arrays are compared structurally.
        ret &= k0obj.duration == k1obj.duration;
        ret &= k0obj.playState == k1obj.playState;
        ret &= k0obj.isPlaying == k1obj.isPlaying;
        ret &= k0obj.progress == k1obj.progress;
        ret &= deepEquals(k0obj.localPath, k1obj.localPath);
      } else if (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem k0obj = (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)k0;
        com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem k1obj = (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)k1;
        ret = true;
        ret &= deepEquals(k0obj.title, k1obj.title);
        ret &= deepEquals(k0obj.content, k1obj.content);
        ret &= deepEquals(k0obj.coverUrl, k1obj.coverUrl);
        ret &= k0obj.postType == k1obj.postType;
        ret &= deepEquals(k0obj.authorName, k1obj.authorName);
        ret &= deepEquals(k0obj.authorAvatar, k1obj.authorAvatar);
        ret &= deepEquals(k0obj.postId, k1obj.postId);
        ret &= deepEquals(k0obj.link, k1obj.link);
        ret &= k0obj.isSelf == k1obj.isSelf;
        ret &= deepEquals(k0obj.senderName, k1obj.senderName);
        ret &= deepEquals(k0obj.senderAvatar, k1obj.senderAvatar);
        ret &= deepEquals(k0obj.sendTime, k1obj.sendTime);
      } else if (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem k0obj = (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)k0;
        com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem k1obj = (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)k1;
        ret = true;
        ret &= deepEquals(k0obj.title, k1obj.title);
        ret &= deepEquals(k0obj.content, k1obj.content);
        ret &= deepEquals(k0obj.coverUrl, k1obj.coverUrl);
        ret &= k0obj.isVideo == k1obj.isVideo;
        ret &= deepEquals(k0obj.authorName, k1obj.authorName);
        ret &= deepEquals(k0obj.authorAvatar, k1obj.authorAvatar);
        ret &= deepEquals(k0obj.targetId, k1obj.targetId);
        ret &= deepEquals(k0obj.link, k1obj.link);
        ret &= k0obj.isSelf == k1obj.isSelf;
        ret &= deepEquals(k0obj.senderName, k1obj.senderName);
        ret &= deepEquals(k0obj.senderAvatar, k1obj.senderAvatar);
        ret &= deepEquals(k0obj.sendTime, k1obj.sendTime);
      } else if (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel.class.equals(c)) {
        com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel k0obj = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)k0;
        com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel k1obj = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)k1;
        ret = true;
        ret &= k0obj.state == k1obj.state;
      } else if (com.lorrenia.chatlib.chat.status.MessageInfo.class.equals(c)) {
        com.lorrenia.chatlib.chat.status.MessageInfo k0obj = (com.lorrenia.chatlib.chat.status.MessageInfo)k0;
        com.lorrenia.chatlib.chat.status.MessageInfo k1obj = (com.lorrenia.chatlib.chat.status.MessageInfo)k1;
        ret = true;
        ret &= k0obj.status == k1obj.status;
        ret &= k0obj.timestamp == k1obj.timestamp;
        ret &= deepEquals(k0obj.senderId, k1obj.senderId);
        ret &= deepEquals(k0obj.senderName, k1obj.senderName);
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.conversationId, k1obj.conversationId);
      } else if (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel k0obj = (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)k0;
        com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel k1obj = (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.text, k1obj.text);
      } else if (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel k0obj = (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)k0;
        com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel k1obj = (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.imageUrl, k1obj.imageUrl);
        ret &= deepEquals(k0obj.localPath, k1obj.localPath);
      } else if (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel k0obj = (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)k0;
        com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel k1obj = (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.group, k1obj.group);
      } else if (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel k0obj = (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)k0;
        com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel k1obj = (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.groupName, k1obj.groupName);
        ret &= k0obj.isHandled == k1obj.isHandled;
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.message, k1obj.message);
        ret &= k0obj.time == k1obj.time;
        ret &= deepEquals(k0obj.inviterName, k1obj.inviterName);
        ret &= k0obj.isAccepted == k1obj.isAccepted;
        ret &= deepEquals(k0obj.groupId, k1obj.groupId);
        ret &= deepEquals(k0obj.inviterAvatar, k1obj.inviterAvatar);
      } else if (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model k0obj = (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)k0;
        com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model k1obj = (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)k1;
        ret = true;
        ret &= deepEquals(k0obj.userName, k1obj.userName);
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.description, k1obj.description);
        ret &= deepEquals(k0obj.badgeUrl, k1obj.badgeUrl);
        ret &= k0obj.isChecked == k1obj.isChecked;
      } else if (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model.class.equals(c)) {
        com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model k0obj = (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)k0;
        com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model k1obj = (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)k1;
        ret = true;
        ret &= deepEquals(k0obj.title, k1obj.title);
        ret &= deepEquals(k0obj.icon, k1obj.icon);
      } else if (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser.class.equals(c)) {
        com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser k0obj = (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)k0;
        com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser k1obj = (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)k1;
        ret = true;
        ret &= deepEquals(k0obj.userName, k1obj.userName);
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.description, k1obj.description);
        ret &= deepEquals(k0obj.badgeUrl, k1obj.badgeUrl);
        ret &= k0obj.isSelected == k1obj.isSelected;
        ret &= k0obj.isEnabled == k1obj.isEnabled;
      } else if (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel k0obj = (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)k0;
        com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel k1obj = (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.userName, k1obj.userName);
        ret &= k0obj.isHandled == k1obj.isHandled;
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.message, k1obj.message);
        ret &= k0obj.time == k1obj.time;
        ret &= deepEquals(k0obj.userId, k1obj.userId);
        ret &= k0obj.isAccepted == k1obj.isAccepted;
        ret &= deepEquals(k0obj.description, k1obj.description);
      } else if (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel k0obj = (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)k0;
        com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel k1obj = (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.text, k1obj.text);
      } else if (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.inbox.InboxConversationComponent.Model k0obj = (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)k0;
        com.lorrenia.chatlib.inbox.InboxConversationComponent.Model k1obj = (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)k1;
        ret = true;
        ret &= deepEquals(k0obj.title, k1obj.title);
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.lastMessage, k1obj.lastMessage);
        ret &= deepEquals(k0obj.time, k1obj.time);
        ret &= deepEquals(k0obj.unreadCount, k1obj.unreadCount);
        ret &= deepEquals(k0obj.draft, k1obj.draft);
        ret &= k0obj.isPinned == k1obj.isPinned;
      } else if (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel.class.equals(c)) {
        com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel k0obj = (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)k0;
        com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel k1obj = (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.title, k1obj.title);
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.lastMessage, k1obj.lastMessage);
        ret &= k0obj.hasUnread == k1obj.hasUnread;
      } else {
        // Fallback for unlisted classes, using the object's own equals. k0 must be non-null here,
        // which deepEquals ensures.
        ret = k0.equals(k1);
      }
      return ret;
    }
    @Override
    public double hashOf(Object k) {
        // A null object hashes to 0. Otherwise dispatch is on the runtime class, matching what
        // deepEquals passes to equalsFor.
        if (k == null) return 0;
        else {
          return hashFor(k, k.getClass());
        }
    }
    /**
     * Content hash consistent with equalsFor: each branch sums over the same fields that equalsFor
     * compares for that class.
     */
    @Override
    public double hashFor(Object m, Class c) {
      double ret;
      // A null model hashes to 0, the same as hashOf.
      if (m == null) {
        ret = 0;
      } else if (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel k = (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)m;
          ret = 0;
          // A null field adds 12345 rather than 0, so null and the empty string hash apart. For
          // example, text "" gives 0.0 because "".hashCode() is 0, while null text gives 12345.0.
          // A non-null value whose hashCode is 12345 collides with null.
          ret += k.text == null ? 12345 : k.text.hashCode();
      } else if (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel k = (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)m;
          ret = 0;
          ret += k.text == null ? 12345 : k.text.hashCode();
      } else if (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel k = (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel)m;
          ret = 0;
          ret += k.audioUrl == null ? 12345 : k.audioUrl.hashCode();
          // Numeric fields are multiplied by 1000 in the field's own type before being added to
          // the double. For example, duration 3 adds 3000.0.
          ret += k.duration * 1000;
          ret += k.playState * 1000;
          // A boolean adds 2335 when true and 1214 when false, so the two states differ by 1121.
          ret += k.isPlaying ? 2335: 1214;
          ret += k.progress * 1000;
          ret += k.localPath == null ? 12345 : k.localPath.hashCode();
      } else if (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel k = (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)m;
          ret = 0;
          ret += k.imageUrl == null ? 12345 : k.imageUrl.hashCode();
          ret += k.localPath == null ? 12345 : k.localPath.hashCode();
      } else if (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel k = (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)m;
          ret = 0;
          ret += k.imageUrl == null ? 12345 : k.imageUrl.hashCode();
          ret += k.localPath == null ? 12345 : k.localPath.hashCode();
          ret += k.sendStatus == null ? 12345 : k.sendStatus.hashCode();
      } else if (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem k = (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)m;
          ret = 0;
          // The hash is a plain sum, so field order does not matter. Swapping title and content
          // gives the same hash while equalsFor reports a difference. Such collisions are allowed,
          // because equalsFor makes the final decision.
          ret += k.title == null ? 12345 : k.title.hashCode();
          ret += k.content == null ? 12345 : k.content.hashCode();
          ret += k.coverUrl == null ? 12345 : k.coverUrl.hashCode();
          ret += k.postType * 1000;
          ret += k.authorName == null ? 12345 : k.authorName.hashCode();
          ret += k.authorAvatar == null ? 12345 : k.authorAvatar.hashCode();
          ret += k.postId == null ? 12345 : k.postId.hashCode();
          ret += k.link == null ? 12345 : k.link.hashCode();
          ret += k.isSelf ? 2335: 1214;
          ret += k.senderName == null ? 12345 : k.senderName.hashCode();
          ret += k.senderAvatar == null ? 12345 : k.senderAvatar.hashCode();
          ret += k.sendTime == null ? 12345 : k.sendTime.hashCode();
      } else if (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem k = (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)m;
          ret = 0;
          ret += k.title == null ? 12345 : k.title.hashCode();
          ret += k.content == null ? 12345 : k.content.hashCode();
          ret += k.coverUrl == null ? 12345 : k.coverUrl.hashCode();
          ret += k.isVideo ? 2335: 1214;
          ret += k.authorName == null ? 12345 : k.authorName.hashCode();
          ret += k.authorAvatar == null ? 12345 : k.authorAvatar.hashCode();
          ret += k.targetId == null ? 12345 : k.targetId.hashCode();
          ret += k.link == null ? 12345 : k.link.hashCode();
          ret += k.isSelf ? 2335: 1214;
          ret += k.senderName == null ? 12345 : k.senderName.hashCode();
          ret += k.senderAvatar == null ? 12345 : k.senderAvatar.hashCode();
          ret += k.sendTime == null ? 12345 : k.sendTime.hashCode();
      } else if (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel k = (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)m;
          ret = 0;
          ret += k.group == null ? 12345 : k.group.hashCode();
      } else if (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model.class.equals(c)) {
        com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model k = (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)m;
          ret = 0;
          ret += k.title == null ? 12345 : k.title.hashCode();
          ret += k.icon == null ? 12345 : k.icon.hashCode();
      } else if (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel.class.equals(c)) {
        com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel k = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)m;
          ret = 0;
          ret += k.state * 1000;
      } else if (com.lorrenia.chatlib.chat.status.MessageInfo.class.equals(c)) {
        com.lorrenia.chatlib.chat.status.MessageInfo k = (com.lorrenia.chatlib.chat.status.MessageInfo)m;
          ret = 0;
          ret += k.status * 1000;
          // timestamp is scaled like the other numeric fields. This product is also formed in the
          // field's type before widening.
          ret += k.timestamp * 1000;
          ret += k.senderId == null ? 12345 : k.senderId.hashCode();
          ret += k.senderName == null ? 12345 : k.senderName.hashCode();
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.conversationId == null ? 12345 : k.conversationId.hashCode();
      } else if (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel.class.equals(c)) {
        com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel k = (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)m;
          ret = 0;
          ret += k.title == null ? 12345 : k.title.hashCode();
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.lastMessage == null ? 12345 : k.lastMessage.hashCode();
          ret += k.hasUnread ? 2335: 1214;
      } else if (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.inbox.InboxConversationComponent.Model k = (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)m;
          ret = 0;
          ret += k.title == null ? 12345 : k.title.hashCode();
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.lastMessage == null ? 12345 : k.lastMessage.hashCode();
          ret += k.time == null ? 12345 : k.time.hashCode();
          ret += k.unreadCount == null ? 12345 : k.unreadCount.hashCode();
          ret += k.draft == null ? 12345 : k.draft.hashCode();
          ret += k.isPinned ? 2335: 1214;
      } else if (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model k = (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)m;
          ret = 0;
          ret += k.userName == null ? 12345 : k.userName.hashCode();
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.description == null ? 12345 : k.description.hashCode();
          ret += k.badgeUrl == null ? 12345 : k.badgeUrl.hashCode();
          ret += k.isChecked ? 2335: 1214;
      } else if (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser.class.equals(c)) {
        com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser k = (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)m;
          ret = 0;
          ret += k.userName == null ? 12345 : k.userName.hashCode();
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.description == null ? 12345 : k.description.hashCode();
          ret += k.badgeUrl == null ? 12345 : k.badgeUrl.hashCode();
          ret += k.isSelected ? 2335: 1214;
          ret += k.isEnabled ? 2335: 1214;
      } else if (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel k = (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)m;
          ret = 0;
          ret += k.groupName == null ? 12345 : k.groupName.hashCode();
          ret += k.isHandled ? 2335: 1214;
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.message == null ? 12345 : k.message.hashCode();
          ret += k.time * 1000;
          ret += k.inviterName == null ? 12345 : k.inviterName.hashCode();
          ret += k.isAccepted ? 2335: 1214;
          ret += k.groupId == null ? 12345 : k.groupId.hashCode();
          ret += k.inviterAvatar == null ? 12345 : k.inviterAvatar.hashCode();
      } else if (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel k = (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)m;
          ret = 0;
          ret += k.userName == null ? 12345 : k.userName.hashCode();
          ret += k.isHandled ? 2335: 1214;
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.message == null ? 12345 : k.message.hashCode();
          ret += k.time * 1000;
          ret += k.userId == null ? 12345 : k.userId.hashCode();
          ret += k.isAccepted ? 2335: 1214;
          ret += k.description == null ? 12345 : k.description.hashCode();
      } else {
        // Any class without a branch above gets -1, so all such objects share one hash. This
        // includes VoiceItemModel, which is listed in getModelClasses but has no branch here.
        // Their equality is still decided by the else branch of equalsFor.
        ret = -1;
      }
      return ret;
    }
}
