package app.user;

import com.valtavo.sdk.userInfo.UserInfo;

/**
 * Holds the user the last login answered. Requests are built before any login, so until then it
 * holds an empty user rather than null.
 */
public class UserInfoHolder {
    private static final UserInfoHolder instance = new UserInfoHolder();
    private volatile UserInfo userInfo = new UserInfo();

    public static UserInfoHolder getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null) {
            userInfo = info;
        }
    }
}
