/*
 * Reads and updates the signed-in user's record. A LoginResult is loaded by the id stored under
 * "id" in the default SpUtils preferences and kept in a static cache that the getters fill on
 * first use. Token, user type, mobile and display name are derived from the cached user, and
 * saveUser writes changes back through LoginResultDao. The three tip checks look at a user's two
 * latest LoginTime rows and set a per-tip flag. Once a record is cached it is never reread, so
 * clearCache must run before the next read can reach the database.
 */
package com.jalriza.component_base.util;

import android.text.TextUtils;

import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.LoginResultDao;
import com.jalriza.component_base.db.LoginTimeDao;
import com.jalriza.component_base.entity.login.LoginResult;
import com.jalriza.component_base.entity.login.LoginTime;
import com.jalriza.component_base.entity.login.User;

import java.util.List;
import java.util.regex.Pattern;

public class LoginManager {
    /**
     * Shared by all methods. Null means not loaded yet or no stored user, so the lookup is tried
     * again on each call until it finds a row.
     */
    private static LoginResult cachedLoginResult;
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^10010198\\d{2}1$");
    /**
     * Eighteen characters: a non-zero digit, five digits, a 1 or 2, ten digits, then a digit or X
     * in either case. The check character is verified separately in isValidIdCard.
     */
    private static final Pattern ID_CARD_PATTERN = Pattern.compile("^[1-9]\\d{5}[12]\\d{10}[\\dXx]$");

    public static void clearCache() {
        cachedLoginResult = null;
    }

    public static void deleteLoginResult() {
        // Loads first so a record stored in an earlier session can be deleted. The cached object
        // is not cleared here, so the getters still return it until clearCache runs.
        if (cachedLoginResult == null) {
            cachedLoginResult = loadLoginResult();
        }
        if (cachedLoginResult != null) {
            DBManager.getInstance().getSession().getLoginResultDao().delete(cachedLoginResult);
        }
    }

    public static LoginResult loadLoginResult() {
        if (cachedLoginResult == null) {
            LoginResultDao dao = DBManager.getInstance().getSession().getLoginResultDao();
            // getLongOrDefault returns -1 when no id was saved; here that means nobody is signed
            // in, and the cache stays null.
            Long userId = SpUtils.getDefault().getLongOrDefault("id");
            if (userId != -1) {
                cachedLoginResult = dao.load(userId);
            }
        }
        return cachedLoginResult;
    }

    public static User getUser() {
        if (cachedLoginResult == null) {
            cachedLoginResult = loadLoginResult();
        }
        if (cachedLoginResult != null) {
            return cachedLoginResult.getUser();
        }
        return null;
    }

    public static String getToken() {
        // Returns an empty string rather than null when there is no record or user, which is what
        // isLoggedIn tests.
        if (cachedLoginResult == null) {
            cachedLoginResult = loadLoginResult();
        }
        if (cachedLoginResult != null) {
            User user = cachedLoginResult.getUser();
            if (user != null) {
                return user.getToken();
            }
        }
        return "";
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public static boolean isNotLoggedIn() {
        return !isLoggedIn();
    }

    public static boolean isOrdinaryUser() {
        User user = getUser();
        if (user == null) {
            return true;
        }
        // A missing user or an empty type counts as ordinary; the comparison ignores case.
        String type = user.getType();
        return "ordinary".equalsIgnoreCase(type) || TextUtils.isEmpty(type);
    }

    public static boolean isNotOrdinaryUser() {
        return !isOrdinaryUser();
    }

    public static boolean hasValidMobile() {
        User user = getUser();
        return user != null
                && !TextUtils.isEmpty(user.getMobilePhone())
                && MOBILE_PATTERN.matcher(user.getMobilePhone()).matches();
    }

    public static void saveUser(User user) {
        // With nothing cached, the stored record is loaded and given the new user. If there is no
        // stored id or no row, nothing is saved.
        if (cachedLoginResult == null) {
            LoginResultDao dao = DBManager.getInstance().getSession().getLoginResultDao();
            Long userId = SpUtils.getDefault().getLongOrDefault("id");
            if (userId != -1) {
                cachedLoginResult = dao.load(userId);
                if (cachedLoginResult != null) {
                    cachedLoginResult.setUser(user);
                }
            }
        } else {
            cachedLoginResult.setUser(user);
        }

        if (cachedLoginResult != null) {
            LoginResultDao dao = DBManager.getInstance().getSession().getLoginResultDao();
            // Writes the whole LoginResult. detachAll then clears the DAO's identity scope, so
            // later loads read the row again instead of returning a held entity.
            dao.insertOrReplace(cachedLoginResult);
            dao.detachAll();
        }
    }

    public static boolean shouldShowWelcomeTip() {
        User user = getUser();
        if (user == null) {
            return false;
        }

        LoginTimeDao dao = DBManager.getInstance().getSession().getLoginTimeDao();
        // This user's two latest logins, newest first: index 0 is the current login and index 1
        // the one before it.
        List<LoginTime> loginTimes = dao.queryBuilder()
                .where(LoginTimeDao.Properties.UserId.eq(user.getId()))
                .orderDesc(LoginTimeDao.Properties.Time)
                .limit(2)
                .list();

        if (loginTimes.isEmpty()) {
            return false;
        }

        // A single record means a first login. The tip shows once, and isShowed is stored so that
        // it does not repeat.
        if (loginTimes.size() == 1) {
            LoginTime loginTime = loginTimes.get(0);
            if (loginTime.getIsShowed()) {
                return false;
            }
            loginTime.setIsShowed(true);
            dao.insertOrReplace(loginTime);
            dao.detachAll();
            return true;
        }

        LoginTime previousLogin = loginTimes.get(1);
        LoginTime currentLogin = loginTimes.get(0);
        // The tip shows again only if more than 20 days (20*24*60*60*1000 = 1,728,000,000 ms)
        // passed between the previous and the current login, and only once for that current login.
        if (previousLogin != null && currentLogin != null
                && currentLogin.getTime() - previousLogin.getTime() > 20 * 24 * 60 * 60 * 1000L) {
            if (currentLogin.getIsShowed()) {
                return false;
            }
            currentLogin.setIsShowed(true);
            dao.insertOrReplace(currentLogin);
            dao.detachAll();
            return true;
        }

        return false;
    }

    /**
     * Same rules as shouldShowWelcomeTip, but tracked with isQuoteShowed, so each tip is counted
     * on its own.
     */
    public static boolean shouldShowQuoteTip() {
        User user = getUser();
        if (user == null) {
            return false;
        }

        LoginTimeDao dao = DBManager.getInstance().getSession().getLoginTimeDao();
        List<LoginTime> loginTimes = dao.queryBuilder()
                .where(LoginTimeDao.Properties.UserId.eq(user.getId()))
                .orderDesc(LoginTimeDao.Properties.Time)
                .limit(2)
                .list();

        if (loginTimes.isEmpty()) {
            return false;
        }

        if (loginTimes.size() == 1) {
            LoginTime loginTime = loginTimes.get(0);
            if (loginTime.getIsQuoteShowed()) {
                return false;
            }
            loginTime.setIsQuoteShowed(true);
            dao.insertOrReplace(loginTime);
            dao.detachAll();
            return true;
        }

        LoginTime previousLogin = loginTimes.get(1);
        LoginTime currentLogin = loginTimes.get(0);
        if (previousLogin != null && currentLogin != null
                && currentLogin.getTime() - previousLogin.getTime() > 20 * 24 * 60 * 60 * 1000L) {
            if (currentLogin.getIsQuoteShowed()) {
                return false;
            }
            currentLogin.setIsQuoteShowed(true);
            dao.insertOrReplace(currentLogin);
            dao.detachAll();
            return true;
        }

        return false;
    }

    /**
     * Same rules again, tracked with the isTechnicalSupport flag.
     */
    public static boolean shouldShowTechnicalSupportTip() {
        User user = getUser();
        if (user == null) {
            return false;
        }

        LoginTimeDao dao = DBManager.getInstance().getSession().getLoginTimeDao();
        List<LoginTime> loginTimes = dao.queryBuilder()
                .where(LoginTimeDao.Properties.UserId.eq(user.getId()))
                .orderDesc(LoginTimeDao.Properties.Time)
                .limit(2)
                .list();

        if (loginTimes.isEmpty()) {
            return false;
        }

        if (loginTimes.size() == 1) {
            LoginTime loginTime = loginTimes.get(0);
            if (loginTime.getIsTechnicalSupport()) {
                return false;
            }
            loginTime.setIsTechnicalSupport(true);
            dao.insertOrReplace(loginTime);
            dao.detachAll();
            return true;
        }

        LoginTime previousLogin = loginTimes.get(1);
        LoginTime currentLogin = loginTimes.get(0);
        if (previousLogin != null && currentLogin != null
                && currentLogin.getTime() - previousLogin.getTime() > 20 * 24 * 60 * 60 * 1000L) {
            if (currentLogin.getIsTechnicalSupport()) {
                return false;
            }
            currentLogin.setIsTechnicalSupport(true);
            dao.insertOrReplace(currentLogin);
            dao.detachAll();
            return true;
        }

        return false;
    }

    /**
     * Both the format and the check character must pass. The last character is upper-cased, so a
     * lower-case x is accepted, and a null argument throws in the matcher.
     */
    public static boolean isValidIdCard(String idCard) {
        return ID_CARD_PATTERN.matcher(idCard).matches()
                && calculateIdCheckCode(idCard).equals(idCard.substring(17).toUpperCase());
    }

    private static String calculateIdCheckCode(String idCard) {
        // Each of the first 17 digits is multiplied by its weight and the products are summed. sum
        // % 11, from 0 to 10, indexes checkCodes: a sum of 24 gives 2, and so the check character
        // X.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String[] checkCodes = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only reached after the pattern matched, so each of these characters is a digit.
            sum += (idCard.charAt(i) - 48) * weights[i];
        }
        return checkCodes[sum % 11];
    }

    public static Integer getUserId() {
        User user = getUser();
        // Null when nobody is signed in.
        return user == null ? null : user.getId();
    }

    public static String getDisplayName() {
        User user = getUser();
        if (user == null) {
            return "";
        }
        // Prefers the real name and falls back to the account name when the real name is empty.
        return !TextUtils.isEmpty(user.getRealName()) ? user.getRealName() : user.getName();
    }
}
