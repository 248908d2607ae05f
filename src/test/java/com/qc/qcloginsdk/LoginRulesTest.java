/*
 * Checks PreCheck's string rules directly, and UserDao's saved accounts on Robolectric's
 * application. The account test depends on its order: first a saved account, then the CUR_ACCOUNT
 * record that points at it, then the account's removal.
 */
package com.qc.qcloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcsmallsdk.login.UserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The login screens' input checks and the saved accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void inputChecks() {
        assertTrue(PreCheck.isPhoneNum("13812345678"));
        // Changing only the second digit, or dropping one digit to leave ten, is enough to fail.
        assertFalse(PreCheck.isPhoneNum("12812345678"));
        assertFalse(PreCheck.isPhoneNum("1381234567"));
        assertTrue(PreCheck.isAnyBlank("a", " "));
        assertFalse(PreCheck.isAnyBlank("a", "b"));
        // The text "null" counts as blank.
        assertTrue(PreCheck.isAnyBlankOrNull("null"));
        // Check character and birth date of the ID number.
        assertTrue(PreCheck.isIdCard("11010519491231002X"));
        assertTrue(PreCheck.isIdCard("11010519491231002x"));
        assertFalse(PreCheck.isIdCard("110105194912310021"));
        assertFalse(PreCheck.isIdCard("110105194913310028"));
        // Two kinds of characters, and no others.
        assertTrue(PreCheck.checkPwd("abc123"));
        assertTrue(PreCheck.checkPwd("abc.de"));
        // Letters alone are one kind and fail; letters with digits, or letters with dots, pass.
        assertFalse(PreCheck.checkPwd("abcdef"));
        assertTrue(PreCheck.checkPwdChars("a.b_c1"));
        // checkPwdChars rejects a space and non-ASCII characters, while dots and underscores pass.
        assertFalse(PreCheck.checkPwdChars("ab c12"));
        assertFalse(PreCheck.checkPwdChars("\u5bc6\u780112"));
    }

    @Test
    public void savedAccountsKeepTheCurrentUserApart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setOpenid("o1");
        user.setToken("t1");
        user.setUser_account("player1");
        assertTrue(dao.add(user));
        // A saved account is not current until a CUR_ACCOUNT record names it.
        assertNull(dao.getCurUser());

        UserInfo cur = new UserInfo();
        cur.setOpenid(UserDao.CUR_ACCOUNT);
        // The current-user record keeps the openid of the current account in its token field.
        cur.setToken("o1");
        assertTrue(dao.update(cur));
        assertEquals("player1", dao.getCurUser().getUser_account());

        List<UserInfo> all = dao.findAll();
        // findAll leaves the CUR_ACCOUNT record out, so only one account comes back.
        assertEquals(1, all.size());
        assertEquals("t1", all.get(0).getToken());
        assertTrue(dao.delete("o1"));
        // Once the account is deleted, there is no current user.
        assertNull(dao.getCurUser());
    }
}
