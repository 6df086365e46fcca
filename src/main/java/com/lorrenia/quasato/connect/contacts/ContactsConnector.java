/*
 * Connects the user's phone number through an Account Kit phone login and reads the device address
 * book. login starts the flow with request code 10003, and the hosting Activity must pass its
 * result to onActivityResult, which stores the token and account id in the inherited model and
 * notifies the listener. readContacts merges phone rows and email rows from the contacts provider
 * into one ContactsModel per contact id. The static permission helpers check for or request
 * READ_CONTACTS, which those provider queries need.
 */
package com.lorrenia.quasato.connect.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.LoginType;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.connect.base.BaseConnector;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel;
import com.lorrenia.quasato.user.connect.bean.ContactsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsConnector extends BaseConnector<ContactsConnectModel> {

    private static ContactsConnector instance;

    private ContactsConnector() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static ContactsConnector getInstance() {
        if (instance == null)
            synchronized (ContactsConnector.class) {
                if (instance == null)
                    instance = new ContactsConnector();
            }

        return instance;
    }

    /**
     * Request code 10003 is the only code onActivityResult accepts, so the two values must stay in
     * step.
     */
    public void login(Activity activity) {
        UserManager.INSTANCE.startAccountKitLogin(activity, 10003, false, LoginType.PHONE);
    }

    /**
     * Other request codes and a null Intent are ignored without notifying the listener. With a
     * listener set, an error is reported before cancellation is checked, and a result with neither
     * an error nor a cancellation but no access token still reports failure instead of building a
     * model.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 10003 && data != null) {
            // Reads the login result that the flow started in login parcels under this key.
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult.getError() != null && mListener != null) {
                LogUtils.d(String.format("Contacts connect error: %s", loginResult.getError().toString()));
                mListener.onFailure();
            } else if (loginResult.wasCancelled() && mListener != null) {
                LogUtils.d("User cancelled the connection with Contacts");
                mListener.onFailure();
            } else {
                if (loginResult.getAccessToken() == null) {
                    if (mListener != null) {
                        LogUtils.d(String.format("Contacts connect error: %s", "null token"));
                        mListener.onFailure();
                    }

                    return;
                }


                // Success!
                model = new ContactsConnectModel();
                // The token and account id go into the inherited model field, which keeps the last
                // successful connection after the callback has run.
                model.token = loginResult.getAccessToken().getToken();
                model.userId = loginResult.getAccessToken().getAccountId();

                if (mListener != null)
                    mListener.onSuccess(model);
            }
        }
    }


    @SuppressLint("UseSparseArrays")
    @com.quavarex.aopmagic.annotation.AopTrace
    public static ContactsDataModel readContacts(Context context) {
        ContactsDataModel contactsDataModel = new ContactsDataModel();
        List<ContactsModel> phoneContactList = new ArrayList<>();
        // Maps each contact id to its model so that either pass can find an entry already created;
        // phoneContactList holds the same objects in first-seen order.
        Map<Integer, ContactsModel> mapContacts = new HashMap<>();
        Cursor cursorPhone = null;
        String phoneNumber = null;
        String email = null;
        int contactId = 0;
        String name = null;

        // Get Contact list from Phone
        String[] projectionPhones = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DATA,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        };

        // The projection order fixes the column indexes read below: 0 is the contact id, 1 is the
        // data (the number here), and 2 is the display name.
        cursorPhone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projectionPhones, null, null, null);

        // A null cursor skips this pass and leaves the list unchanged.
        if (cursorPhone != null) {
            try {
                while (cursorPhone.moveToNext()) {
                    contactId = cursorPhone.getInt(0);
                    phoneNumber = cursorPhone.getString(1);
                    name = cursorPhone.getString(2);

                    // Only the first row seen for a contact sets its name. Later rows only add a
                    // phone, so the name comes from whichever row the provider returns first.
                    if (mapContacts.containsKey(contactId)) {
                        // get the User object
                        ContactsModel user = mapContacts.get(contactId);
                        // add the number in it.
                        user.addPhone(phoneNumber);
                    } else if (!mapContacts.containsKey(contactId)) {
                        ContactsModel user = new ContactsModel();
                        mapContacts.put(contactId, user);
                        user.setName(name);
                        user.addPhone(phoneNumber);
                        phoneContactList.add(user);
                    }
                }
            } catch (Exception ex) {
                // An exception ends this pass after it is logged, but the entries read so far are
                // kept and the email pass still runs.
                Log.e("PhoneContactHelper", ex.toString());
            } finally {
                // Closing in finally releases the cursor even when reading a row fails.
                cursorPhone.close();
            }
        }

        // Get Contacts list from emails
        String[] projectionEmail = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
        };
        // Uses the same projection order as the phone query, with the email address in column 1.
        Cursor cursorEmail = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projectionEmail, null, null, null);

        if (cursorEmail != null) {
            try {
                while (cursorEmail.moveToNext()) {
                    contactId = cursorEmail.getInt(0);
                    email = cursorEmail.getString(1);
                    name = cursorEmail.getString(2);

                    // A contact already seen in the phone pass gets the email appended. An
                    // email-only contact becomes a new entry at the end of the list, named from
                    // this row.
                    if (mapContacts.containsKey(Integer.valueOf(contactId))) {
                        // get the User object
                        ContactsModel user = mapContacts.get(Integer.valueOf(contactId));
                        // add the email in it.
                        user.addEmail(email);
                    } else if (!mapContacts.containsKey(Integer.valueOf(contactId))) {
                        ContactsModel user = new ContactsModel();
                        mapContacts.put(Integer.valueOf(contactId), user);
                        user.setName(name);
                        user.addEmail(email);
                        phoneContactList.add(user);
                    }
                }
            } catch (Exception ex) {
                Log.e("PhoneContactsDao", ex.toString());
            } finally {
                cursorEmail.close();
            }
        }

        // The map only serves as a lookup while merging; the returned list keeps the models.
        mapContacts.clear();

        // The device's own number is attached next to the list; it comes from DeviceUtils, not
        // from the address book.
        contactsDataModel.userPhone = DeviceUtils.getPhoneNumber();
        contactsDataModel.contactUserList = phoneContactList;
        return contactsDataModel;
    }

    /**
     * Returns false for a null context instead of throwing, and true only when READ_CONTACTS is
     * currently granted.
     */
    public static boolean hasContactsPermission(Context context) {
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing for a null activity or below API 23, where the permission is granted at install
     * time. The answer arrives in the activity's onRequestPermissionsResult with request code
     * 10001.
     */
    public static void requestContactsPermission(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= 23)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 10001);
    }
}
