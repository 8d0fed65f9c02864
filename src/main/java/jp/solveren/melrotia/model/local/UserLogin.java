package jp.solveren.melrotia.model.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.solveren.melrotia.event.UserLoginChangedEvent;
import jp.solveren.melrotia.model.api.evnotec.request.UserSession;
import jp.solveren.melrotia.model.api.gadget.request.SessionKey;
import jp.solveren.melrotia.model.api.login.LoginResult;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.Observable;

/**
 * The signed-in account. Entity mapped to table "USER_LOGIN". The id is the account's user id,
 * userId the mail address used to sign in, and password is kept encrypted for the automatic
 * re-login.
 */
public class UserLogin {

    // Name of the private preference file holding the key that encrypts stored passwords.
    private static final String KEY_PREFERENCE = "user_login_key";
    private static final String KEY_NAME = "key";
    private static final int IV_LENGTH = 16;

    private Long id;

    private String sessionKey;

    private long expire;

    private boolean isUserPremium;

    private String userId;

    private byte[] password;

    public UserLogin() {
    }

    public UserLogin(Long id) {
        this.id = id;
    }

    public UserLogin(Long id, String sessionKey, long expire, boolean isUserPremium, String userId, byte[] password) {
        this.id = id;
        this.sessionKey = sessionKey;
        this.expire = expire;
        this.isUserPremium = isUserPremium;
        this.userId = userId;
        this.password = password;
    }

    /**
     * All stored logins. There is at most one after a sign-in, since a new sign-in replaces the
     * old rows.
     */
    public static Observable<List<UserLogin>> userLogins(UserLoginDao dao) {
        return Observable.defer(() -> Observable.just(dao.loadAll()));
    }

    /**
     * Replaces the stored logins with the account of a successful sign-in. Signing in with another
     * account tells listeners to drop the previous account's mylists.
     */
    public static Observable<UserLogin> createFromLoginResult(Context context, LoginResult result,
                                                              UserLoginDao dao, EventBus eventBus) {
        return Observable.defer(() -> {
            List<UserLogin> previous = dao.loadAll();
            boolean otherAccount = false;
            for (UserLogin login : previous) {
                if (!login.getId().equals(result.getUserId())) otherAccount = true;
            }
            dao.deleteInTx(previous);

            UserLogin login = new UserLogin();
            login.setId(result.getUserId());
            login.setUserId(result.getUserName());
            login.applySession(result);
            login.setPassword(encrypt(context, result.getPassword()));
            dao.insert(login);

            eventBus.post(new UserLoginChangedEvent(otherAccount));
            return Observable.just(login);
        });
    }

    private void applySession(LoginResult result) {
        setSessionKey(result.getSessionKey());
        DateTime expireDateTime = result.getExpireDateTime();
        // stored in seconds
        setExpire(expireDateTime != null ? expireDateTime.getMillis() / 1000 : 0);
    }

    /**
     * Stores the new session of an automatic re-login.
     */
    public void updateSession(LoginResult result, UserLoginDao dao) {
        applySession(result);
        dao.update(this);
    }

    /**
     * Forgets the password, so no automatic re-login is tried any more.
     */
    public void clearPassword(UserLoginDao dao) {
        setPassword(null);
        dao.update(this);
    }

    public SessionKey createSessionKeyObject() {
        return new SessionKey(sessionKey);
    }

    public UserSession createUserSessionObject() {
        return new UserSession(sessionKey);
    }

    /**
     * The stored password in plain text, or null when none is stored.
     */
    public String getPlainTextPassword(Context context) {
        if (password == null) return null;
        return decrypt(context, password);
    }

    /**
     * Older versions stored the password as plain bytes. Those are encrypted in place.
     */
    public void migratePasswordIfNeeded(Context context, UserLoginDao dao) {
        if (password == null) return;
        if (decrypt(context, password) != null) return;
        setPassword(encrypt(context, new String(password, StandardCharsets.UTF_8)));
        dao.update(this);
    }

    private static byte[] encrypt(Context context, String plainText) {
        if (plainText == null) return null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(context), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return stored;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // Returns null when the bytes were not written by encrypt (e.g. a plain password).
    private static String decrypt(Context context, byte[] stored) {
        if (stored.length <= IV_LENGTH) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(context),
                    new IvParameterSpec(Arrays.copyOf(stored, IV_LENGTH)));
            byte[] plain = cipher.doFinal(Arrays.copyOfRange(stored, IV_LENGTH, stored.length));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static synchronized SecretKey secretKey(Context context) throws GeneralSecurityException {
        SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        String encoded = preferences.getString(KEY_NAME, null);
        if (encoded == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey key = generator.generateKey();
            preferences.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            return key;
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public boolean getIsUserPremium() {
        return isUserPremium;
    }

    public void setIsUserPremium(boolean isUserPremium) {
        this.isUserPremium = isUserPremium;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }
}
