/*
 * Gives a fixed set of chat model classes three things through the ModelComparator methods: an
 * identity value (getFieldValue), a content comparison (equalsFor) and a numeric hash (hashFor).
 * deepEquals and hashOf accept any value. They deal with null, lists and arrays, then pass the
 * value to equalsFor or hashFor according to its runtime class, and equalsFor calls deepEquals
 * again for each reference field. Every branch tests exact class equality, so a subclass of a
 * listed model falls through to the default path. No state is kept between calls.
 */
package com.quavarex.lego.factory;

/**
 * The class has no fields, so every result depends only on the arguments and one instance can be
 * shared freely.
 */
public final class ChatModelAdapter implements com.quavarex.lego.ModelComparator {
    @Override
    public Class[] getModelClasses() {
        // Builds a new array on each call, so a caller that changes it affects no other caller. It
        // lists 28 classes. Not all of them get a dedicated branch in the methods below; those
        // that don't fall through to each method's default.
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
     * Returns the value that identifies a model, taken from a single field or getter chosen by the
     * exact class c. The model m must be an instance of c, or the cast throws ClassCastException.
     * A null m throws NullPointerException at the field read.
     */
    @Override
    public Object getFieldValue(Object m, Class c) {
        // Stays null when no branch matches. That happens for VoiceMessageModel and MessageInfo,
        // both of which getModelClasses lists, and for any class that is not listed.
        Object ret = null;
        // Uses class equality rather than instanceof. Passing a subclass of UserProfileModel as c
        // therefore skips this branch and yields null.
        if (com.lorrenia.chatlib.chat.group.UserProfileCell.UserProfileModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.group.UserProfileCell.UserProfileModel)m).key;
        } else if (com.lorrenia.chatlib.chat.notice.InfoMessageCell.InfoMessageModel.class.equals(c)) {
            // Info and time notices are identified by their title. Two notices with the same title
            // therefore give equal identity values, and only equalsFor or the models' own equals
            // can tell them apart.
            ret = ((com.lorrenia.chatlib.chat.notice.InfoMessageCell.InfoMessageModel)m).title;
        } else if (com.lorrenia.chatlib.chat.notice.NotificationMessageCell.NotificationMessageModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.notice.NotificationMessageCell.NotificationMessageModel)m).messageId;
        } else if (com.lorrenia.chatlib.chat.notice.TimeMessageCell.TimeMessageModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.notice.TimeMessageCell.TimeMessageModel)m).title;
        } else if (com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell.UnsupportedMessageModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell.UnsupportedMessageModel)m).key;
        } else if (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel.class.equals(c)) {
            // Sent and received text models are identified by hashKey. equalsFor compares them by
            // text alone, so hashKey decides which item it is and text decides whether its content
            // changed.
            ret = ((com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)m).hashKey;
        } else if (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)m).hashKey;
        } else if (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceItemModel.class.equals(c)) {
            // Both voice item models use uniqueId. The received voice model VoiceMessageModel has
            // no branch here, so it ends up with a null identity.
            ret = ((com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceItemModel)m).uniqueId;
        } else if (com.lorrenia.chatlib.chat.voicecell.SelfVoiceDelegate.SelfVoiceModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.voicecell.SelfVoiceDelegate.SelfVoiceModel)m).uniqueId;
        } else if (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel.class.equals(c)) {
            // Image models use the getTag() getter rather than a field, so the identity is
            // whatever that getter computes at the time of the call.
            ret = ((com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)m).getTag();
        } else if (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)m).getTag();
        } else if (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)m).hashId;
        } else if (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)m).hashId;
        } else if (com.lorrenia.chatlib.chat.share.ShareCardDelegate.ShareCardModel.class.equals(c)) {
            // Share card models use getHash(), which is also a getter. PostShareItem and
            // CustomShareItem above read a hashId field instead.
            ret = ((com.lorrenia.chatlib.chat.share.ShareCardDelegate.ShareCardModel)m).getHash();
        } else if (com.lorrenia.chatlib.chat.share.ShareCardActivityDelegate.ActivityShareCardModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.share.ShareCardActivityDelegate.ActivityShareCardModel)m).getHash();
        } else if (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)m).hashId;
        } else if (com.lorrenia.chatlib.chat.recording.RecordingAdapter.RecordingModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.chat.recording.RecordingAdapter.RecordingModel)m).hashId;
        } else if (com.lorrenia.chatlib.chat.recording.SelfRecordingAdapter.SelfRecordingModel.class.equals(c)) {
            // SelfRecordingModel reads itemHash, while RecordingModel just above reads hashId.
            // Each recording class has its own identity field.
            ret = ((com.lorrenia.chatlib.chat.recording.SelfRecordingAdapter.SelfRecordingModel)m).itemHash;
        } else if (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model.class.equals(c)) {
            // The function model is identified by index. Its identity therefore follows its place
            // in whatever index numbering the model carries, not its name or icon.
            ret = ((com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)m).index;
        } else if (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel.class.equals(c)) {
            // Both inbox models use getTargetId(). A stranger entry and a conversation entry can
            // return the same target id, but they are still different classes.
            ret = ((com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)m).getTargetId();
        } else if (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)m).getTargetId();
        } else if (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model.class.equals(c)) {
            // The intro model reads the userId field. SelectableUser, which has similar content
            // fields, reads getId() instead.
            ret = ((com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)m).userId;
        } else if (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)m).getId();
        } else if (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel.class.equals(c)) {
            // The cast is still evaluated, so a non-ConnectionStateModel m throws
            // ClassCastException here even though the result does not depend on m.
            com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel key = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)m;
            // Every ConnectionStateModel gets this same constant string as its identity. Any two
            // of them count as the same item, and a change shows up only through getState in
            // equalsFor.
            ret = "connection_state_index";
        } else if (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel.class.equals(c)) {
            // Invite and request models are identified by their entityId field rather than a key field.
            ret = ((com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)m).entityId;
        } else if (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel.class.equals(c)) {
            ret = ((com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)m).entityId;
        }
        // A null result means no branch matched c. Callers cannot tell this apart from a matched
        // field that happens to hold null.
        return ret;
    }
    /**
     * Compares two arbitrary values structurally and recurses through lists and arrays. Everything
     * else goes to equalsFor, which calls back here for each nested reference field.
     */
    @Override
    public boolean deepEquals(Object k0, Object k1) {
      boolean ret = false;
      // Checking for the same reference first makes two nulls equal and avoids recursing into an
      // object compared with itself.
      if (k0 == k1) {
        ret = true;
      } else if (k0 == null || k1 == null) {
        ret = false;
      } else if (k0.getClass().equals(k1.getClass()) == false) {
        ret = false;
      } else if (k0 instanceof java.util.List) {
        java.util.List k0ll = (java.util.List)k0;
        java.util.List k1ll = (java.util.List)k1;
        // A size mismatch returns false without looking at any element. Two empty lists of the
        // same class skip the loop and stay true.
        if (k0ll.size() != k1ll.size()) {
          ret = false;
        } else {
          ret = true;
          int klen = k0ll.size();
          for (int ki = 0; ki < klen; ki++) {
            // Elements are compared with deepEquals, so nested lists, arrays and models are
            // handled recursively. For [a, b] against [a, c], index 0 keeps ret true, index 1 sets
            // it false, and the loop stops.
            ret &= deepEquals(k0ll.get(ki), k1ll.get(ki));
            if (!ret) break;
          }
        }
      } else if (k0.getClass().isArray()) {
        int len0 = java.lang.reflect.Array.getLength(k0);
        int len1 = java.lang.reflect.Array.getLength(k1);
        if (len0 != len1) {
          ret = false;
        } else {
          ret = true;
          // Same early exit as the list loop: the first unequal pair ends the comparison.
          for (int ki = 0; ki < len0; ki++) {
            ret &= deepEquals(java.lang.reflect.Array.get(k0, ki), java.lang.reflect.Array.get(k1, ki));
            if (!ret) break;
          }
        }
      } else {
        // Passes k0's runtime class, which by the check above is also k1's, so equalsFor's casts
        // fit both objects.
        ret = equalsFor(k0, k1, k0.getClass());
      }
      return ret;
    }
    /**
     * Compares the content fields of two models of class c. Both must be non-null instances of c:
     * a null throws NullPointerException at a field read or at the default equals call. deepEquals
     * meets this requirement before calling.
     */
    @Override
    public boolean equalsFor(Object k0, Object k1, Class c) {
      // Within a branch, &= does not short-circuit, so every field comparison still runs after the
      // first mismatch. Only the final value matters.
      boolean ret = false;
      // Compares the remote URI, the local URI and the send status. The getTag() value that
      // getFieldValue uses for identity is not compared here.
      if (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel k0obj = (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)k0;
        com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel k1obj = (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.getRemoteUri(), k1obj.getRemoteUri());
        ret &= deepEquals(k0obj.getLocalUri(), k1obj.getLocalUri());
        ret &= deepEquals(k0obj.sentStatus, k1obj.sentStatus);
      } else if (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel k0obj = (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel)k0;
        com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel k1obj = (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.path, k1obj.path);
        // Numeric and boolean fields are compared with ==. String and other reference fields go
        // through deepEquals, which treats two nulls as equal.
        ret &= k0obj.duration == k1obj.duration;
        ret &= k0obj.status == k1obj.status;
        ret &= k0obj.listened == k1obj.listened;
        ret &= k0obj.position == k1obj.position;
        ret &= deepEquals(k0obj.sentStatus, k1obj.sentStatus);
      } else if (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem k0obj = (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)k0;
        com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem k1obj = (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)k1;
        ret = true;
        ret &= deepEquals(k0obj.shareTitle, k1obj.shareTitle);
        ret &= deepEquals(k0obj.shareDesc, k1obj.shareDesc);
        ret &= deepEquals(k0obj.shareImageUrl, k1obj.shareImageUrl);
        ret &= k0obj.ownerVerifiedType == k1obj.ownerVerifiedType;
        ret &= deepEquals(k0obj.ownerName, k1obj.ownerName);
        ret &= deepEquals(k0obj.ownerAvatar, k1obj.ownerAvatar);
        ret &= deepEquals(k0obj.shareId, k1obj.shareId);
        ret &= deepEquals(k0obj.actionLink, k1obj.actionLink);
        ret &= k0obj.showButton == k1obj.showButton;
        ret &= deepEquals(k0obj.actionButtonName, k1obj.actionButtonName);
        ret &= deepEquals(k0obj.featuresIconType, k1obj.featuresIconType);
        ret &= deepEquals(k0obj.sentStatus, k1obj.sentStatus);
      } else if (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem k0obj = (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)k0;
        com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem k1obj = (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)k1;
        ret = true;
        ret &= deepEquals(k0obj.shareTitle, k1obj.shareTitle);
        ret &= deepEquals(k0obj.shareDesc, k1obj.shareDesc);
        ret &= deepEquals(k0obj.shareImageUrl, k1obj.shareImageUrl);
        ret &= k0obj.ownerVerified == k1obj.ownerVerified;
        ret &= deepEquals(k0obj.ownerName, k1obj.ownerName);
        ret &= deepEquals(k0obj.ownerAvatar, k1obj.ownerAvatar);
        ret &= deepEquals(k0obj.shareId, k1obj.shareId);
        ret &= deepEquals(k0obj.actionLink, k1obj.actionLink);
        ret &= k0obj.showButton == k1obj.showButton;
        ret &= deepEquals(k0obj.actionButtonName, k1obj.actionButtonName);
        ret &= deepEquals(k0obj.featuresIconType, k1obj.featuresIconType);
        ret &= deepEquals(k0obj.sentStatus, k1obj.sentStatus);
      } else if (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel.class.equals(c)) {
        com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel k0obj = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)k0;
        com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel k1obj = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)k1;
        ret = true;
        // The connection model's content is only its state, matching the single constant identity
        // that getFieldValue gives every such model.
        ret &= k0obj.getState() == k1obj.getState();
      } else if (com.lorrenia.chatlib.chat.status.MessageInfo.class.equals(c)) {
        com.lorrenia.chatlib.chat.status.MessageInfo k0obj = (com.lorrenia.chatlib.chat.status.MessageInfo)k0;
        com.lorrenia.chatlib.chat.status.MessageInfo k1obj = (com.lorrenia.chatlib.chat.status.MessageInfo)k1;
        ret = true;
        // MessageInfo has no getFieldValue branch, but its content comparison covers messageId and
        // sentTime as well as the text fields and send status.
        ret &= k0obj.messageId == k1obj.messageId;
        ret &= k0obj.sentTime == k1obj.sentTime;
        ret &= deepEquals(k0obj.senderUserId, k1obj.senderUserId);
        ret &= deepEquals(k0obj.extraText, k1obj.extraText);
        ret &= deepEquals(k0obj.remark, k1obj.remark);
        ret &= deepEquals(k0obj.sentStatus, k1obj.sentStatus);
      } else if (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel k0obj = (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)k0;
        com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel k1obj = (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)k1;
        ret = true;
        // Text message content is the text alone. A change to hashKey with the same text counts as
        // equal here.
        ret &= deepEquals(k0obj.text, k1obj.text);
      } else if (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel k0obj = (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)k0;
        com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel k1obj = (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.getMediaUrl(), k1obj.getMediaUrl());
        ret &= deepEquals(k0obj.getThumbUri(), k1obj.getThumbUri());
      } else if (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel k0obj = (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)k0;
        com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel k1obj = (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)k1;
        ret = true;
        // The group is compared through deepEquals, which chooses the comparison by the group's
        // own runtime class. That falls to its equals unless the class is one of the branches
        // here.
        ret &= deepEquals(k0obj.group, k1obj.group);
      } else if (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel k0obj = (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)k0;
        com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel k1obj = (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.name, k1obj.name);
        ret &= k0obj.isRead == k1obj.isRead;
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.message, k1obj.message);
        ret &= k0obj.time == k1obj.time;
        ret &= deepEquals(k0obj.type, k1obj.type);
        ret &= k0obj.isSender == k1obj.isSender;
        ret &= deepEquals(k0obj.targetId, k1obj.targetId);
        // The invite comparison includes key, the only field here that the request branch below
        // does not have. entityId is not compared, since it is the identity value.
        ret &= deepEquals(k0obj.key, k1obj.key);
      } else if (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model k0obj = (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)k0;
        com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model k1obj = (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)k1;
        ret = true;
        ret &= deepEquals(k0obj.stageName, k1obj.stageName);
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.reason, k1obj.reason);
        ret &= deepEquals(k0obj.verifiedInfo, k1obj.verifiedInfo);
        ret &= k0obj.checked == k1obj.checked;
      } else if (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model.class.equals(c)) {
        com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model k0obj = (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)k0;
        com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model k1obj = (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)k1;
        ret = true;
        ret &= deepEquals(k0obj.name, k1obj.name);
        ret &= deepEquals(k0obj.icon, k1obj.icon);
      } else if (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser.class.equals(c)) {
        com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser k0obj = (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)k0;
        com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser k1obj = (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)k1;
        ret = true;
        ret &= deepEquals(k0obj.getStageName(), k1obj.getStageName());
        ret &= deepEquals(k0obj.getAvatar(), k1obj.getAvatar());
        ret &= deepEquals(k0obj.getReason(), k1obj.getReason());
        ret &= deepEquals(k0obj.getVerifiedInfo(), k1obj.getVerifiedInfo());
        // The two flags are compared with ==. A change in only checked or disabled makes the items
        // unequal.
        ret &= k0obj.getChecked() == k1obj.getChecked();
        ret &= k0obj.getDisabled() == k1obj.getDisabled();
      } else if (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel k0obj = (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)k0;
        com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel k1obj = (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.name, k1obj.name);
        ret &= k0obj.isRead == k1obj.isRead;
        ret &= deepEquals(k0obj.avatarUrl, k1obj.avatarUrl);
        ret &= deepEquals(k0obj.message, k1obj.message);
        ret &= k0obj.time == k1obj.time;
        ret &= deepEquals(k0obj.targetId, k1obj.targetId);
        ret &= k0obj.isSender == k1obj.isSender;
        ret &= deepEquals(k0obj.type, k1obj.type);
      } else if (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel k0obj = (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)k0;
        com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel k1obj = (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)k1;
        ret = true;
        ret &= deepEquals(k0obj.text, k1obj.text);
      } else if (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.inbox.InboxConversationComponent.Model k0obj = (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)k0;
        com.lorrenia.chatlib.inbox.InboxConversationComponent.Model k1obj = (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)k1;
        ret = true;
        // Getter results go through deepEquals, so any boxed number such as an unread count is
        // compared with equals after the exact-class check, not by reference.
        ret &= deepEquals(k0obj.getInfo(), k1obj.getInfo());
        ret &= deepEquals(k0obj.getType(), k1obj.getType());
        ret &= deepEquals(k0obj.getLastMsg(), k1obj.getLastMsg());
        ret &= deepEquals(k0obj.getLastTime(), k1obj.getLastTime());
        ret &= deepEquals(k0obj.getUnReadNum(), k1obj.getUnReadNum());
        ret &= deepEquals(k0obj.getDraft(), k1obj.getDraft());
        // The pinned flag from getTop() is the only inbox value compared with ==.
        ret &= k0obj.getTop() == k1obj.getTop();
      } else if (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel.class.equals(c)) {
        com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel k0obj = (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)k0;
        com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel k1obj = (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)k1;
        ret = true;
        // The stranger entry compares only unread count, last time, last message and pinned flag.
        // Its target id, used for identity, is left out.
        ret &= deepEquals(k0obj.getUnReadNum(), k1obj.getUnReadNum());
        ret &= deepEquals(k0obj.getLastTime(), k1obj.getLastTime());
        ret &= deepEquals(k0obj.getLastMsg(), k1obj.getLastMsg());
        ret &= k0obj.getTop() == k1obj.getTop();
      } else {
        // Handles every class without a branch, including listed ones such as UserProfileModel,
        // NotificationMessageModel, the recording models and the voice item models, as well as
        // Strings and boxed values. Those classes are compared by their own equals.
        ret = k0.equals(k1);
      }
      return ret;
    }
    /**
     * Entry point for hashing any value. Null hashes to 0; anything else is hashed by hashFor
     * using its runtime class.
     */
    @Override
    public double hashOf(Object k) {
        if (k == null) return 0;
        else {
          // Lists and arrays have no branch in hashFor, so they hash to -1 whatever they contain.
          return hashFor(k, k.getClass());
        }
    }
    /**
     * Sums one number per content field into a double. A null reference adds 12345, a boolean adds
     * 2335 when true and 1214 when false, a number adds itself times 1000, and any other reference
     * adds its hashCode(). The fields summed in each branch are the ones equalsFor compares.
     */
    @Override
    public double hashFor(Object m, Class c) {
      double ret;
      // A null model hashes to 0 whatever c is, the same value hashOf gives for null.
      if (m == null) {
        ret = 0;
      } else if (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel k = (com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate.SelfMessageModel)m;
          ret = 0;
          // For text "ab", "ab".hashCode() is 97 * 31 + 98 = 3105, so the hash is 3105.0. A null
          // text gives 12345.0.
          ret += k.text == null ? 12345 : k.text.hashCode();
      } else if (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel k = (com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate.OtherMessageModel)m;
          ret = 0;
          ret += k.text == null ? 12345 : k.text.hashCode();
      } else if (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel k = (com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate.VoiceMessageModel)m;
          ret = 0;
          ret += k.path == null ? 12345 : k.path.hashCode();
          // The product is formed in the field's own type and only widened when it is added to the
          // double.
          ret += k.duration * 1000;
          ret += k.status * 1000;
          // The listened flag adds 2335 when true and 1214 when false, so flipping it shifts the
          // hash by 1121.
          ret += k.listened ? 2335: 1214;
          ret += k.position * 1000;
          ret += k.sentStatus == null ? 12345 : k.sentStatus.hashCode();
      } else if (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel k = (com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate.ReceivedImageModel)m;
          ret = 0;
          ret += k.getMediaUrl() == null ? 12345 : k.getMediaUrl().hashCode();
          // The image hash covers the media URL and the thumbnail URI, the two values equalsFor
          // compares, and not the identity tag.
          ret += k.getThumbUri() == null ? 12345 : k.getThumbUri().hashCode();
      } else if (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel k = (com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate.SelfImageModel)m;
          ret = 0;
          ret += k.getRemoteUri() == null ? 12345 : k.getRemoteUri().hashCode();
          ret += k.getLocalUri() == null ? 12345 : k.getLocalUri().hashCode();
          ret += k.sentStatus == null ? 12345 : k.sentStatus.hashCode();
      } else if (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem k = (com.lorrenia.chatlib.chat.share.PostShareCell.PostShareItem)m;
          ret = 0;
          // The hash is a plain sum, so field order does not matter. Swapping shareTitle and shareDesc
          // gives the same hash while equalsFor reports a difference. Such collisions are allowed,
          // because equalsFor makes the final decision.
          ret += k.shareTitle == null ? 12345 : k.shareTitle.hashCode();
          ret += k.shareDesc == null ? 12345 : k.shareDesc.hashCode();
          ret += k.shareImageUrl == null ? 12345 : k.shareImageUrl.hashCode();
          ret += k.ownerVerifiedType * 1000;
          ret += k.ownerName == null ? 12345 : k.ownerName.hashCode();
          ret += k.ownerAvatar == null ? 12345 : k.ownerAvatar.hashCode();
          ret += k.shareId == null ? 12345 : k.shareId.hashCode();
          ret += k.actionLink == null ? 12345 : k.actionLink.hashCode();
          ret += k.showButton ? 2335: 1214;
          ret += k.actionButtonName == null ? 12345 : k.actionButtonName.hashCode();
          ret += k.featuresIconType == null ? 12345 : k.featuresIconType.hashCode();
          ret += k.sentStatus == null ? 12345 : k.sentStatus.hashCode();
      } else if (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem.class.equals(c)) {
        com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem k = (com.lorrenia.chatlib.chat.share.CustomShareCell.CustomShareItem)m;
          ret = 0;
          ret += k.shareTitle == null ? 12345 : k.shareTitle.hashCode();
          ret += k.shareDesc == null ? 12345 : k.shareDesc.hashCode();
          ret += k.shareImageUrl == null ? 12345 : k.shareImageUrl.hashCode();
          ret += k.ownerVerified ? 2335: 1214;
          ret += k.ownerName == null ? 12345 : k.ownerName.hashCode();
          ret += k.ownerAvatar == null ? 12345 : k.ownerAvatar.hashCode();
          ret += k.shareId == null ? 12345 : k.shareId.hashCode();
          ret += k.actionLink == null ? 12345 : k.actionLink.hashCode();
          ret += k.showButton ? 2335: 1214;
          ret += k.actionButtonName == null ? 12345 : k.actionButtonName.hashCode();
          ret += k.featuresIconType == null ? 12345 : k.featuresIconType.hashCode();
          ret += k.sentStatus == null ? 12345 : k.sentStatus.hashCode();
      } else if (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel.class.equals(c)) {
        com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel k = (com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter.GroupProfileModel)m;
          ret = 0;
          // The group adds its own hashCode(), while equalsFor compares it through deepEquals.
          ret += k.group == null ? 12345 : k.group.hashCode();
      } else if (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model.class.equals(c)) {
        com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model k = (com.lorrenia.chatlib.chat.function.ChatFunctionAdapter.Model)m;
          ret = 0;
          ret += k.name == null ? 12345 : k.name.hashCode();
          ret += k.icon == null ? 12345 : k.icon.hashCode();
      } else if (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel.class.equals(c)) {
        com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel k = (com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel)m;
          ret = 0;
          // Only the state counts. A state of 2 hashes to 2000.0, and every model in the same
          // state gets the same hash.
          ret += k.getState() * 1000;
      } else if (com.lorrenia.chatlib.chat.status.MessageInfo.class.equals(c)) {
        com.lorrenia.chatlib.chat.status.MessageInfo k = (com.lorrenia.chatlib.chat.status.MessageInfo)m;
          ret = 0;
          // The message id is scaled by 1000 like any other numeric field, so ids 1 and 2 give
          // contributions of 1000 and 2000.
          ret += k.messageId * 1000;
          // sentTime is scaled like the other numeric fields. This product is also formed in the
          // field's type before widening.
          ret += k.sentTime * 1000;
          ret += k.senderUserId == null ? 12345 : k.senderUserId.hashCode();
          ret += k.extraText == null ? 12345 : k.extraText.hashCode();
          ret += k.remark == null ? 12345 : k.remark.hashCode();
          ret += k.sentStatus == null ? 12345 : k.sentStatus.hashCode();
      } else if (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel.class.equals(c)) {
        com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel k = (com.lorrenia.chatlib.inbox.StrangerInboxComponent.StrangerModel)m;
          ret = 0;
          ret += k.getUnReadNum() == null ? 12345 : k.getUnReadNum().hashCode();
          ret += k.getLastTime() == null ? 12345 : k.getLastTime().hashCode();
          ret += k.getLastMsg() == null ? 12345 : k.getLastMsg().hashCode();
          // The pinned flag adds 2335 or 1214. The three getter values add their hashCode() or
          // 12345 when null.
          ret += k.getTop() ? 2335: 1214;
      } else if (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.inbox.InboxConversationComponent.Model k = (com.lorrenia.chatlib.inbox.InboxConversationComponent.Model)m;
          ret = 0;
          ret += k.getInfo() == null ? 12345 : k.getInfo().hashCode();
          ret += k.getType() == null ? 12345 : k.getType().hashCode();
          ret += k.getLastMsg() == null ? 12345 : k.getLastMsg().hashCode();
          ret += k.getLastTime() == null ? 12345 : k.getLastTime().hashCode();
          ret += k.getUnReadNum() == null ? 12345 : k.getUnReadNum().hashCode();
          ret += k.getDraft() == null ? 12345 : k.getDraft().hashCode();
          ret += k.getTop() ? 2335: 1214;
      } else if (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model.class.equals(c)) {
        com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model k = (com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent.Model)m;
          ret = 0;
          ret += k.stageName == null ? 12345 : k.stageName.hashCode();
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.reason == null ? 12345 : k.reason.hashCode();
          ret += k.verifiedInfo == null ? 12345 : k.verifiedInfo.hashCode();
          // With all four strings null and checked true, the hash is 4 * 12345 + 2335 = 51715.0.
          // With checked false it is 50594.0.
          ret += k.checked ? 2335: 1214;
      } else if (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser.class.equals(c)) {
        com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser k = (com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser)m;
          ret = 0;
          ret += k.getStageName() == null ? 12345 : k.getStageName().hashCode();
          ret += k.getAvatar() == null ? 12345 : k.getAvatar().hashCode();
          ret += k.getReason() == null ? 12345 : k.getReason().hashCode();
          ret += k.getVerifiedInfo() == null ? 12345 : k.getVerifiedInfo().hashCode();
          ret += k.getChecked() ? 2335: 1214;
          // SelectableUser has two flags, each adding 2335 or 1214. Both true give 4670, one of
          // each gives 3549, and both false give 2428.
          ret += k.getDisabled() ? 2335: 1214;
      } else if (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel k = (com.lorrenia.chatlib.request.ChatGroupInviteComponent.GroupInviteModel)m;
          ret = 0;
          ret += k.name == null ? 12345 : k.name.hashCode();
          ret += k.isRead ? 2335: 1214;
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.message == null ? 12345 : k.message.hashCode();
          // The time is scaled by 1000, the same as for the other numeric fields.
          ret += k.time * 1000;
          ret += k.type == null ? 12345 : k.type.hashCode();
          ret += k.isSender ? 2335: 1214;
          ret += k.targetId == null ? 12345 : k.targetId.hashCode();
          // Adds the key field, matching the extra key comparison in the invite branch of
          // equalsFor. The request branch below has no key term.
          ret += k.key == null ? 12345 : k.key.hashCode();
      } else if (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel.class.equals(c)) {
        com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel k = (com.lorrenia.chatlib.request.ChatRequestComponent.RequestModel)m;
          ret = 0;
          ret += k.name == null ? 12345 : k.name.hashCode();
          ret += k.isRead ? 2335: 1214;
          ret += k.avatarUrl == null ? 12345 : k.avatarUrl.hashCode();
          ret += k.message == null ? 12345 : k.message.hashCode();
          ret += k.time * 1000;
          ret += k.targetId == null ? 12345 : k.targetId.hashCode();
          ret += k.isSender ? 2335: 1214;
          ret += k.type == null ? 12345 : k.type.hashCode();
      } else {
        // Every class without a branch, including listed ones such as UserProfileModel,
        // TimeMessageModel and the voice item models, hashes to -1. All such objects share one
        // hash, and only equalsFor can tell them apart.
        ret = -1;
      }
      // The result is a double sum that may include fractional widening but is never rounded.
      // Callers get the raw sum, 0, or -1.
      return ret;
    }
}
