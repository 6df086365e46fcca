/*
 * Provides three lookups for a fixed set of model classes: an identifying key, a deep equality
 * test and a numeric hash. isEqual handles identity, null, class mismatch, lists and arrays
 * itself. It then hands single objects to isFieldsEqual, which compares one class's fields and
 * sends each field it does not compare with == back through isEqual, so the two methods recurse
 * into each other. getHash screens out null and passes the runtime class to computeHash, which
 * adds one term per field into a double. The class has no fields, so its methods share no state
 * and need no call order.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.ModelFactory;

/**
 * Per-class helpers for the model classes listed in getModelClasses(): a key lookup, a deep equality check and a
 * numeric hash. Each is chosen by exact Class match, never by instanceof.
 */
@SuppressWarnings( {"unchecked", "PointlessBooleanExpression"} )
public final class UserModelFactory implements ModelFactory {
    // A new array is built on each call, so changing the returned array does not affect later
    // calls. The other methods test hard-coded class literals and never read this array.
    @Override
    public Class[] getModelClasses() {
        // Lists 19 model classes. Only 14 have a branch in getIndex(Object, Class), and 17 have equality
        // and hash branches. A class added here must also be added to each dispatch that should
        // handle it.
        return new Class[] {
            com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem.class,
            com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary.class,
            com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel.class,
            com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel.class,
            com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel.class,
            com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2.class,
            com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel.class,
            com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel.class,
            com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model.class,
            com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel.class,
            com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem.class,
            com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel.class,
            com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel.class,
            com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel.class,
            com.lorrenia.quasato.user.adapter.SuggestNameAdapter.SuggestNameModel.class,
            com.lorrenia.quasato.user.profile.PlusInfoComponent.PlusInfoModel.class,
            com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel.class,
            com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel.class,
            com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel.class,
        };
    }

    // Branches test the cls argument, not event.getClass(), so when cls names a listed class, an
    // instance of a subclass is read through that class's field. Twelve classes here also have an
    // isFieldsEqual branch. For each of them, the field returned is one that neither isFieldsEqual
    // nor computeHash reads. Key and compared content therefore vary independently: two items can
    // share a key yet compare unequal, or compare equal under different keys.
    @Override
    public Object getIndex(Object event, Class cls) {
        // Returns the field that identifies an item of each listed class, with primitive fields
        // boxed. event must be a non-null instance of cls, or the cast or field access throws.
        if (com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel.class.equals(cls)) {
            // DecorationModel is keyed by image, while its equality and hash read active, title
            // and description.
            return ((com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel) event).image;
        }
        else if (com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel) event).image;
        }
        else if (com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel.class.equals(cls)) {
            // AwardModel is keyed by awardPosition. None of the seven fields compared and hashed
            // for this class is awardPosition.
            return ((com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel) event).awardPosition;
        }
        else if (com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel.class.equals(cls)) {
            // InviteFriendModel is keyed by username, while isFieldsEqual and computeHash read
            // recommendCount and userId instead.
            return ((com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel) event).username;
        }
        else if (com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel.class.equals(cls)) {
            // LoginDialogModel is keyed by itemId, while equality and hash read only content.
            return ((com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel) event).itemId;
        }
        else if (com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel) event).code;
        }
        else if (com.lorrenia.quasato.user.adapter.SuggestNameAdapter.SuggestNameModel.class.equals(cls)) {
            // SuggestNameModel has a key here but no branch in isFieldsEqual or computeHash. Its
            // equality comes from its own equals, and getHash gives -1 for every instance.
            return ((com.lorrenia.quasato.user.adapter.SuggestNameAdapter.SuggestNameModel) event).name;
        }
        else if (com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel.class.equals(cls)) {
            // CheckUserModel, FollowUserModel and FollowAllModel all use userId as their key.
            // isEqual still treats items of two different classes among them as unequal, even when
            // their userId values match.
            return ((com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel) event).userId;
        }
        else if (com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel) event).userId;
        }
        else if (com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem.class.equals(cls)) {
            return ((com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem) event).infoIndex;
        }
        else if (com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2.class.equals(cls)) {
            return ((com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2) event).infoId;
        }
        else if (com.lorrenia.quasato.user.profile.PlusInfoComponent.PlusInfoModel.class.equals(cls)) {
            // PlusInfoModel follows the same pattern as SuggestNameModel: it is keyed by type
            // here, compared with its own equals, and hashed to -1.
            return ((com.lorrenia.quasato.user.profile.PlusInfoComponent.PlusInfoModel) event).type;
        }
        else if (com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem.class.equals(cls)) {
            // UserInfoItem is keyed by key, while its title, value and dotVisible fields decide
            // equality.
            return ((com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem) event).key;
        }
        else if (com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel) event).userId;
        }

        // Five classes listed in getModelClasses() have no branch here and get null: CheckInAwardSummary,
        // AwardCountComponent.Model, SignatureModel, CheckInViewModel and AvatarModel. Null is
        // also returned for any unlisted class.
        return null;
    }

    // Steps run in a fixed order: identity, null, exact class, List, array, and only then the
    // per-class field comparison. The class check must stay ahead of the List and array paths,
    // which cast or index e2 as if it had e1's shape. Example: isEqual("a", new String("a"))
    // passes the class check and is neither a List nor an array. It reaches isFieldsEqual with
    // String.class, finds no branch, and returns the result of String.equals, which is true.
    @Override
    public boolean isEqual(Object e1, Object e2) {
        // The same reference is equal without further checks, and this includes both sides being
        // null.
        if (e1 == e2) {
            // During recursion this also ends early when a nested element is the same object in
            // both containers, so shared sub-objects are not walked.
            return true;
        }

        // After the identity check, at most one side can be null here.
        if (e1 == null || e2 == null) {
            // This guard lets every later step call getClass() and make the per-class casts
            // without its own null check.
            return false;
        }

        // Requires the exact same runtime class. A subclass and its parent compare unequal here.
        // So do two different List implementations holding the same elements, and so do an Integer
        // and a Long holding the same number.
        if (!e1.getClass().equals(e2.getClass())) {
            // Because of this check, isEqual(list, array) and isEqual(someModel, someString) both
            // return false without any contents being inspected.
            return false;
        }

        // check whether e1 and e2 are List
        if (e1 instanceof java.util.List) {
            // Raw List types are used, so elements come back as Object and each one is dispatched
            // again by its own runtime class in the recursive call.
            java.util.List l1 = (java.util.List) e1;
            java.util.List l2 = (java.util.List) e2;

            // The class check above means l2 is a List too. Elements are compared pairwise in
            // order, so [x, y] and [y, x] differ, and two empty lists are equal.
            if (l1.size() != l2.size()) {
                // A size mismatch ends the comparison before any element is read. For example, [a]
                // against [a, b] returns false here.
                return false;
            }

            // Both lists are read with indexed get(i), so a pair of LinkedLists is walked from the
            // start for each element.
            for (int i = 0, len = l1.size(); i < len; i++) {
                // Recursion lets nested lists and arrays compare deeply. Very deep nesting adds
                // one stack frame per level.
                if (!isEqual(l1.get(i), l2.get(i))) {
                    // The first differing position returns false, and later elements are not
                    // visited. Example: [m1, m2, m3] against [m1, x, m3] stops at index 1.
                    return false;
                }
            }

            // Reached only after every index matched.
            return true;
        }

        // check whether e1 and e2 are Array
        if (e1.getClass().isArray()) {
            // Array.get boxes primitive elements, so int[] and Object[] take the same path. Since
            // the classes already matched, an int[] is never compared with an Integer[] here.
            int len1 = java.lang.reflect.Array.getLength(e1);
            // Array.getLength accepts any array type, so one path serves Object[], primitive
            // arrays and nested arrays alike.
            int len2 = java.lang.reflect.Array.getLength(e2);
            if (len1 != len2) {
                return false;
            }

            for (int i = 0; i < len1; i++) {
                // For a nested array such as int[][], each element is itself an int[], so the call
                // recurses into the array path. Boxed values taken from an int[] pass through
                // isFieldsEqual, which has no branch for Integer, and end at Integer.equals.
                if (!isEqual(java.lang.reflect.Array.get(e1, i), java.lang.reflect.Array.get(e2,i))) {
                    return false;
                }
            }

            // Reached only when the lengths match and every element pair compared equal.
            return true;
        }

        // The runtime class of e1 picks the branch. A subclass of a listed model matches none of
        // them and falls back to its own equals.
        return isFieldsEqual(e1, e2, e1.getClass());
    }

    // The branches form one if-else chain on cls, and each returns a && chain. A field after the
    // first mismatch is therefore not read, and the order within a chain changes only how early an
    // unequal pair is rejected. String, boxed numbers, collections other than List, and any
    // unlisted class fall past every branch to the equals call at the end.
    @Override
    public boolean isFieldsEqual(Object e1, Object e2, Class cls) {
        // Each branch casts both arguments to cls, so both must be instances of it or a
        // ClassCastException is thrown. Object fields go back through the two-argument isEqual, so
        // nested lists such as awards are compared element by element. Primitive fields are
        // compared with ==.
        if (com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem.class.equals(cls)) {
            // CareerItem and EducationInfoModel2 compare the same two text fields. The class check
            // in isEqual still means an item of one never equals an item of the other.
            com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem e1_ = (com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem) e1;
            com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem e2_ = (com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem) e2;
            return this.isEqual(e1_.primaryText, e2_.primaryText)
                && this.isEqual(e1_.secondaryText, e2_.secondaryText);
        }
        else if (com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary.class.equals(cls)) {
            com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary e1_ = (com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary) e1;
            com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary e2_ = (com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary) e2;
            // awards goes through isEqual. If it is a List, its elements are compared in order and
            // each is dispatched by its runtime class, so AwardModel elements reach the AwardModel
            // branch below.
            return this.isEqual(e1_.awards, e2_.awards)
                && e1_.checkedCount == e2_.checkedCount
                && e1_.totalCount == e2_.totalCount;
        }
        else if (com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel.class.equals(cls)) {
            com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel e1_ = (com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel) e1;
            com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel e2_ = (com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel) e2;
            // The eight fields compared here are the same eight terms summed by computeHash for
            // this class. userId appears in neither.
            return this.isEqual(e1_.name, e2_.name)
                && e1_.isFollowing == e2_.isFollowing
                && e1_.followsBack == e2_.followsBack
                && this.isEqual(e1_.verifiedInfo, e2_.verifiedInfo)
                && this.isEqual(e1_.avatarUrl, e2_.avatarUrl)
                && this.isEqual(e1_.reason, e2_.reason)
                && e1_.vipLevel == e2_.vipLevel
                && e1_.level == e2_.level;
        }
        else if (com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel.class.equals(cls)) {
            com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel e1_ = (com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel) e1;
            com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel e2_ = (com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel) e2;
            // Only content decides equality here. Two LoginDialogModel items with different itemId
            // values and equal content compare equal.
            return this.isEqual(e1_.content, e2_.content);
        }
        else if (com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel.class.equals(cls)) {
            com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel e1_ = (com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel) e1;
            com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel e2_ = (com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel) e2;
            // These seven fields are the same seven summed by the CheckUserModel branch of
            // computeHash.
            return this.isEqual(e1_.name, e2_.name)
                && this.isEqual(e1_.avatarUrl, e2_.avatarUrl)
                && this.isEqual(e1_.reason, e2_.reason)
                && this.isEqual(e1_.verifiedInfo, e2_.verifiedInfo)
                && e1_.vipLevel == e2_.vipLevel
                && e1_.checked == e2_.checked
                && e1_.badgeLevel == e2_.badgeLevel;
        }
        else if (com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2.class.equals(cls)) {
            com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2 e1_ = (com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2) e1;
            com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2 e2_ = (com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2) e2;
            return this.isEqual(e1_.primaryText, e2_.primaryText)
                && this.isEqual(e1_.secondaryText, e2_.secondaryText);
        }
        else if (com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel.class.equals(cls)) {
            com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel e1_ = (com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel) e1;
            com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel e2_ = (com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel) e2;
            // DisplayModel compares only title and description. The image field that getIndex
            // returns is ignored here.
            return this.isEqual(e1_.title, e2_.title)
                && this.isEqual(e1_.description, e2_.description);
        }
        else if (com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model.class.equals(cls)) {
            com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model e1_ = (com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model) e1;
            com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model e2_ = (com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model) e2;
            // currentCount and totalCount are compared separately. Swapping them makes two items
            // unequal, even though computeHash gives both the same value.
            return this.isEqual(e1_.imageUrl, e2_.imageUrl)
                && e1_.currentCount == e2_.currentCount
                && e1_.totalCount == e2_.totalCount;
        }
        else if (com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel.class.equals(cls)) {
            com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel e1_ = (com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel) e1;
            com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel e2_ = (com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel) e2;
            // With recommendCount checked first, a difference in count returns false before userId
            // is compared.
            return e1_.recommendCount == e2_.recommendCount
                && this.isEqual(e1_.userId, e2_.userId);
        }
        else if (com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel.class.equals(cls)) {
            com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel e1_ = (com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel) e1;
            com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel e2_ = (com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel) e2;
            // active is compared first. In computeHash the same flag adds either 2335 or 1214.
            return e1_.active == e2_.active
                && this.isEqual(e1_.title, e2_.title)
                && this.isEqual(e1_.description, e2_.description);
        }
        else if (com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem.class.equals(cls)) {
            com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem e1_ = (com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem) e1;
            com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem e2_ = (com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem) e2;
            // computeHash null-checks dotVisible, so it is a reference type. It goes through
            // isEqual rather than ==, so two distinct objects holding the same value are compared
            // by their own equals at the fallback.
            return this.isEqual(e1_.title, e2_.title)
                && this.isEqual(e1_.value, e2_.value)
                && this.isEqual(e1_.dotVisible, e2_.dotVisible);
        }
        else if (com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel.class.equals(cls)) {
            com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel e1_ = (com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel) e1;
            com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel e2_ = (com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel) e2;
            // FollowAllModel is compared on numText alone.
            return this.isEqual(e1_.numText, e2_.numText);
        }
        else if (com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel.class.equals(cls)) {
            com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel e1_ = (com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel) e1;
            com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel e2_ = (com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel) e2;
            // SignatureModel is compared on signature alone. It has no getIndex branch, so its key
            // lookup returns null.
            return this.isEqual(e1_.signature, e2_.signature);
        }
        else if (com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel.class.equals(cls)) {
            com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel e1_ = (com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel) e1;
            com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel e2_ = (com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel) e2;
            // Five of the seven fields use == and two go through isEqual. The same seven make up
            // the AwardModel hash.
            return e1_.awardType == e2_.awardType
                && e1_.haveChecked == e2_.haveChecked
                && e1_.checkInCount == e2_.checkInCount
                && this.isEqual(e1_.awardIconUrl, e2_.awardIconUrl)
                && this.isEqual(e1_.awardDescription, e2_.awardDescription)
                && e1_.awardHaveCheckedIn == e2_.awardHaveCheckedIn
                && e1_.largestAwardWidth == e2_.largestAwardWidth;
        }
        else if (com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel.class.equals(cls)) {
            com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel e1_ = (com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel) e1;
            com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel e2_ = (com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel) e2;
            // awards is handled as in CheckInAwardSummary: if it is a List, award items are
            // compared element by element in order.
            return e1_.checkInCount == e2_.checkInCount
                && this.isEqual(e1_.awards, e2_.awards)
                && e1_.haveChecked == e2_.haveChecked;
        }
        else if (com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel.class.equals(cls)) {
            com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel e1_ = (com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel) e1;
            com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel e2_ = (com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel) e2;
            // computeHash null-checks avatarBitmap and hideButton, so both are reference types.
            // Unless their classes have a branch here, isEqual ends at their own equals.
            return this.isEqual(e1_.text, e2_.text)
                && this.isEqual(e1_.verifiedInfo, e2_.verifiedInfo)
                && this.isEqual(e1_.avatarBitmap, e2_.avatarBitmap)
                && this.isEqual(e1_.hideButton, e2_.hideButton);
        }
        else if (com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel.class.equals(cls)) {
            com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel e1_ = (com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel) e1;
            com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel e2_ = (com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel) e2;
            // NuxLanguageModel compares name and backText through isEqual and background with ==.
            // The code key from getIndex is not read.
            return this.isEqual(e1_.name, e2_.name)
                && this.isEqual(e1_.backText, e2_.backText)
                && e1_.background == e2_.background;
        }

        // PlusInfoModel and SuggestNameModel have no branch above, so they reach this fallback to
        // their own equals. Here e1 must be non-null: the two-argument isEqual guarantees this, but a
        // direct caller must ensure it.
        return e1.equals(e2);
    }

    // A String, a boxed number, a List or any other unlisted non-null value also gets -1. All such
    // values therefore share one hash, and only equality can tell them apart.
    @Override
    public double getHash(Object event) {
        // Null gives 0. Otherwise the runtime class picks the branch, so a subclass of a listed
        // model gets -1.
        if (event == null) {
            // Returning here keeps the getClass() call below from being made on null.
            return 0;
        }

        // Because event.getClass() is passed, a subclass instance misses every branch. A caller
        // that wants the parent's formula must call computeHash with the parent class directly.
        return computeHash(event, event.getClass());
    }

    // Each branch casts event to cls, so an event that is not an instance of cls throws
    // ClassCastException. The result adds one term per compared field: a null object field adds
    // 12345, a non-null one adds its hashCode, each boolean adds 2335 or 1214, and each numeric
    // field adds value * 1000.
    @Override
    public double computeHash(Object event, Class cls) {
        // Checked again because computeHash can be called directly with any cls.
        if (event == null) {
            // Without this check, a null event would pass the cast in a matching branch and then
            // throw on its first field read.
            return 0;
        }
        else if (com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel.class.equals(cls)) {
            com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel event_ = (com.lorrenia.quasato.user.level.reward.DecorationRewardComponent.DecorationModel) event;
            // The leading 0.0 makes each addition use double arithmetic, so summing several
            // hashCode values never wraps. Each product such as count * 1000 is still computed in
            // the field's own type first. Example: active true with title and description null
            // gives 2335 + 12345 + 12345 = 27025.0.
            return 0.0
                    + (event_.active ? 2335 : 1214)
                    + (event_.title == null ? 12345 : event_.title.hashCode())
                    + (event_.description == null ? 12345 : event_.description.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel.class.equals(cls)) {
            com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel event_ = (com.lorrenia.quasato.user.level.reward.DisplayRewardComponent.DisplayModel) event;
            // Because the terms are summed, two models with title and description swapped get the
            // same value. With both fields null the result is 12345 + 12345 = 24690.0.
            return 0.0
                    + (event_.title == null ? 12345 : event_.title.hashCode())
                    + (event_.description == null ? 12345 : event_.description.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model.class.equals(cls)) {
            com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model event_ = (com.lorrenia.quasato.user.checkIn.AwardCountComponent.Model) event;
            // Example: imageUrl null, currentCount 3 and totalCount 7 give 12345 + 3000 + 7000 =
            // 22345.0. Terms are only added, so swapping currentCount and totalCount gives the
            // same value.
            return 0.0
                    + (event_.imageUrl == null ? 12345 : event_.imageUrl.hashCode())
                    + (event_.currentCount * 1000)
                    + (event_.totalCount * 1000)
                    ;
        }
        else if (com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel.class.equals(cls)) {
            // Example: awardType 1, haveChecked true, checkInCount 2, both texts null,
            // awardHaveCheckedIn false and largestAwardWidth 0 give 1000 + 2335 + 2000 + 12345 +
            // 12345 + 1214 + 0 = 31239.0.
            com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel event_ = (com.lorrenia.quasato.user.checkIn.CheckInAwardItemComponent.AwardModel) event;
            // Each boolean adds 2335 when true and 1214 when false, so flipping one flag shifts
            // the value by 1121.
            return 0.0
                    + (event_.awardType * 1000)
                    + (event_.haveChecked ? 2335 : 1214)
                    + (event_.checkInCount * 1000)
                    + (event_.awardIconUrl == null ? 12345 : event_.awardIconUrl.hashCode())
                    + (event_.awardDescription == null ? 12345 : event_.awardDescription.hashCode())
                    + (event_.awardHaveCheckedIn ? 2335 : 1214)
                    + (event_.largestAwardWidth * 1000)
                    ;
        }
        else if (com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel.class.equals(cls)) {
            // awards contributes its own hashCode; computeHash is not applied to its contents.
            // Example: checkInCount 5, awards null and haveChecked false give 5000 + 12345 + 1214
            // = 18559.0.
            com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel event_ = (com.lorrenia.quasato.user.checkIn.CheckInViewAdapter.CheckInViewModel) event;
            return 0.0
                    + (event_.checkInCount * 1000)
                    + (event_.awards == null ? 12345 : event_.awards.hashCode())
                    + (event_.haveChecked ? 2335 : 1214)
                    ;
        }
        else if (com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary.class.equals(cls)) {
            // Example: awards null, checkedCount 2 and totalCount 7 give 12345 + 2000 + 7000 =
            // 21345.0. As in CheckInViewModel, awards adds its own hashCode.
            com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary event_ = (com.lorrenia.quasato.user.checkIn.CheckInAwardItems.CheckInAwardSummary) event;
            return 0.0
                    + (event_.awards == null ? 12345 : event_.awards.hashCode())
                    + (event_.checkedCount * 1000)
                    + (event_.totalCount * 1000)
                    ;
        }
        else if (com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel.class.equals(cls)) {
            // Example: recommendCount 4 with userId null gives 4000 + 12345 = 16345.0.
            com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel event_ = (com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteFriendModel) event;
            return 0.0
                    + (event_.recommendCount * 1000)
                    + (event_.userId == null ? 12345 : event_.userId.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel.class.equals(cls)) {
            // A null content gives 12345.0, the same value as a content whose hashCode is 12345.
            com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel event_ = (com.lorrenia.quasato.user.adapter.LoginDialogAdapter.LoginDialogModel) event;
            return 0.0
                    + (event_.content == null ? 12345 : event_.content.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel.class.equals(cls)) {
            // Example: name and backText null with background 2 give 12345 + 12345 + 2000 =
            // 26690.0.
            com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel event_ = (com.lorrenia.quasato.user.adapter.NuxLanguageAdapter.NuxLanguageModel) event;
            return 0.0
                    + (event_.name == null ? 12345 : event_.name.hashCode())
                    + (event_.backText == null ? 12345 : event_.backText.hashCode())
                    + (event_.background * 1000)
                    ;
        }
        else if (com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel.class.equals(cls)) {
            // Example: four null texts, vipLevel 1, checked false and badgeLevel 3 give 49380 +
            // 1000 + 1214 + 3000 = 54594.0.
            com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel event_ = (com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel) event;
            return 0.0
                    + (event_.name == null ? 12345 : event_.name.hashCode())
                    + (event_.avatarUrl == null ? 12345 : event_.avatarUrl.hashCode())
                    + (event_.reason == null ? 12345 : event_.reason.hashCode())
                    + (event_.verifiedInfo == null ? 12345 : event_.verifiedInfo.hashCode())
                    + (event_.vipLevel * 1000)
                    + (event_.checked ? 2335 : 1214)
                    + (event_.badgeLevel * 1000)
                    ;
        }
        else if (com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel.class.equals(cls)) {
            // Example: four null texts, isFollowing true, followsBack false, vipLevel 2 and level
            // 5 give 49380 + 2335 + 1214 + 2000 + 5000 = 59929.0. Swapping the two flags gives the
            // same sum.
            com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel event_ = (com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel) event;
            return 0.0
                    + (event_.name == null ? 12345 : event_.name.hashCode())
                    + (event_.isFollowing ? 2335 : 1214)
                    + (event_.followsBack ? 2335 : 1214)
                    + (event_.verifiedInfo == null ? 12345 : event_.verifiedInfo.hashCode())
                    + (event_.avatarUrl == null ? 12345 : event_.avatarUrl.hashCode())
                    + (event_.reason == null ? 12345 : event_.reason.hashCode())
                    + (event_.vipLevel * 1000)
                    + (event_.level * 1000)
                    ;
        }
        else if (com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem.class.equals(cls)) {
            // CareerItem and EducationInfoModel2 use the same formula, so items of the two classes
            // with equal texts hash alike. isEqual still separates them by class.
            com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem event_ = (com.lorrenia.quasato.user.profile.CareerInfoAdapter.CareerItem) event;
            return 0.0
                    + (event_.primaryText == null ? 12345 : event_.primaryText.hashCode())
                    + (event_.secondaryText == null ? 12345 : event_.secondaryText.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel.class.equals(cls)) {
            // With all four fields null the result is 4 * 12345 = 49380.0.
            com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel event_ = (com.lorrenia.quasato.user.profile.EditAvatarComponent.AvatarModel) event;
            return 0.0
                    + (event_.text == null ? 12345 : event_.text.hashCode())
                    + (event_.verifiedInfo == null ? 12345 : event_.verifiedInfo.hashCode())
                    + (event_.avatarBitmap == null ? 12345 : event_.avatarBitmap.hashCode())
                    + (event_.hideButton == null ? 12345 : event_.hideButton.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2.class.equals(cls)) {
            com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2 event_ = (com.lorrenia.quasato.user.profile.EducationInfoComponent.EducationInfoModel2) event;
            return 0.0
                    + (event_.primaryText == null ? 12345 : event_.primaryText.hashCode())
                    + (event_.secondaryText == null ? 12345 : event_.secondaryText.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel.class.equals(cls)) {
            // SignatureModel has a hash branch here but no getIndex branch.
            com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel event_ = (com.lorrenia.quasato.user.profile.SignatureItemBinder.SignatureModel) event;
            return 0.0
                    + (event_.signature == null ? 12345 : event_.signature.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem.class.equals(cls)) {
            // With title, value and dotVisible all null the result is 3 * 12345 = 37035.0.
            com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem event_ = (com.lorrenia.quasato.user.profile.UserInfoItemBinder.UserInfoItem) event;
            return 0.0
                    + (event_.title == null ? 12345 : event_.title.hashCode())
                    + (event_.value == null ? 12345 : event_.value.hashCode())
                    + (event_.dotVisible == null ? 12345 : event_.dotVisible.hashCode())
                    ;
        }
        else if (com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel.class.equals(cls)) {
            // A null numText gives 12345.0. FollowAllModel's userId key does not enter the hash.
            com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel event_ = (com.lorrenia.quasato.user.connect.adapter.FollowAllAdapter.FollowAllModel) event;
            return 0.0
                    + (event_.numText == null ? 12345 : event_.numText.hashCode())
                    ;
        }
        else {
            // Any class without a branch yields -1, which keeps it apart from the 0 returned for
            // null. Unmatched classes include List, PlusInfoModel and SuggestNameModel.
            return -1;
        }
    }
}
