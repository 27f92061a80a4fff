/*
 * Opens, closes and reorders SDK pages on the shared DialogStack, touching the stack only on the
 * main thread: it runs the change directly when the current thread is named "main" and otherwise
 * posts it through ThreadUtils. Local HTML pages are looked up under the root directory's
 * html/mmcy/ui/html folder and hashed. A page opens only when that hash equals the one its
 * PageConfig stores in the type field, and opening goes through openWebView, which packs the
 * arguments into a string map and pushes page type 22. A hash mismatch shows an error code toast,
 * while a missing config, file or page entry shows nothing. Payment and login build on the
 * cached-page helpers.
 */
package com.lanravex.mmsdk.core;

import android.text.TextUtils;

import com.lanravex.mmsdk.MMSDKController;
import com.lanravex.mmsdk.model.MenuItem;
import com.lanravex.mmsdk.model.PageConfig;
import com.lanravex.mmsdk.publicapi.bean.PayInfo;
import com.lanravex.mmsdk.ui.DialogStack;
import com.lanravex.mmsdk.ui.view.BaseLayoutView;
import com.lanravex.mmsdk.ui.view.WebPage;
import com.lanravex.mmsdk.utils.AppUtils;
import com.lanravex.mmsdk.utils.CacheFileHelper;
import com.lanravex.mmsdk.utils.DirectoryHelper;
import com.lanravex.mmsdk.utils.JsonFactory;
import com.lanravex.mmsdk.utils.ThreadUtils;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

public class PageLauncher
{

    /**
     * Passes a zero size so openHtmlWithSize takes width and height from the page config, and
     * ".html" is appended to the bare name.
     */
    public static void openUserCenter()
    {
        PageLauncher.openHtmlWithSize("usercenter", "", 0, 0, "");
    }

    /**
     * Removes the dialog at the given stack index.
     */
    public static void removePage(final int index)
    {
        // The UI thread is recognised by its name; on any other thread the removal is posted so
        // DialogStack is only changed from the main thread.
        if (Thread.currentThread().getName().equals("main")) {
            DialogStack.getInstance().removeDialog(index);
        } else {
            ThreadUtils.runOnMainThread(new TimerTask()
            {
                @Override
                public void run()
                {
                    DialogStack.getInstance().removeDialog(index);
                }
            });
        }
    }

    public static void openPageWithParams(final int pageType, final HashMap<String, String> params)
    {
        PageLauncher.openPageWithCallback(pageType, params, null);
    }

    /**
     * Pushes a page of the given type with its params onto the dialog stack, directly on the main
     * thread or posted there from elsewhere.
     */
    public static void openPageWithCallback(final int pageType,
                                            final HashMap<String, String> params, final BaseLayoutView callback)
    {
        if (Thread.currentThread().getName().equals("main")) {
            DialogStack.getInstance().pushDialog(pageType, params);
        } else {
            ThreadUtils.runOnMainThread(new TimerTask()
            {
                @Override
                public void run()
                {
                    DialogStack.getInstance().pushDialog(pageType, params);
                }
            });
        }
    }

    public static void openMenuPage(MenuItem item)
    {
        // The item's web URL is treated as a local page name, so it goes through the same lookup
        // and hash check as any cached page, with null next params.
        PageLauncher.openHtmlWithSize(item.getWebUrl(), "", 0, 0, null);
    }

    /**
     * Opens page type 19; the type number is sent as text, e.g. 2 becomes "2".
     */
    public static void openPayWeb(String payUrl, int payWebType)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payUrl", payUrl);
        params.put("payWebType", payWebType + "");
        PageLauncher.openPageWithParams(19, params);
    }

    /**
     * Opens a cached page without a title bar, passing JSON with isBack "1" and the current user
     * name as its next params, sized from the page config.
     */
    public static void openCachedPage(String pageName,
                                      String title, int webStyle)
    {
        if (SdkContext.getInstance().getResourceConfig() != null) {
            JSONObject jsonObj = JsonFactory.createEmpty().put("isBack", "1").put("userName", SdkContext.getInstance().getUserName()).build();
            PageConfig page = SdkContext.getInstance()
                    .getResourceConfig().findPage(pageName);
            // For example, "login" resolves to <root>/html/mmcy/ui/html/login.html.
            File htmlFile = new File(DirectoryHelper.getRootDir(), "html"
                    + "/" + "mmcy"
                    + "/ui/html/" + pageName + ".html");

            // With no config entry or no file on disk, nothing opens and no error is shown.
            if (htmlFile != null && page != null && htmlFile.exists()) {
                String currentMd5 = DirectoryHelper.getFileMd5(htmlFile);
                // The expected hash is kept in the page config's type field.
                String expectedMd5 = page.getType();
                // Only an exact match opens the page; any other hash shows ERROR_PAGE_MD5_1
                // instead.
                if (currentMd5.equals(expectedMd5)) {
                    PageLauncher.openWebView(CacheFileHelper.getInstance()
                                    .getCachedUrl(pageName), title, "", webStyle,
                            WebPage.stateShown, page.getWidth(), page.getHeight(),
                            jsonObj.toString(), false);
                } else {
                    ToastUtils.showErrorCode(MMSDKController.ERROR_PAGE_MD5_1);
                }
            }
        }
    }

    /**
     * Like openCachedPage, but the caller supplies the next params and the title bar is shown.
     */
    public static void openCachedWebPage(String pageName, String title,
                                         int webStyle, String nextParams)
    {
        if (SdkContext.getInstance().getResourceConfig() != null) {
            PageConfig page = SdkContext.getInstance()
                    .getResourceConfig().findPage(pageName);
            File htmlFile = new File(DirectoryHelper.getRootDir(), "html"
                    + "/" + "mmcy"
                    + "/ui/html/" + pageName + ".html");

            if (htmlFile != null && page != null && htmlFile.exists()) {
                String currentMd5 = DirectoryHelper.getFileMd5(htmlFile);
                String expectedMd5 = page.getType();

                if (currentMd5.equals(expectedMd5)) {
                    // The "zf" page on a tablet gets a height of 750 before opening; width still
                    // comes from the config.
                    if (pageName.equals("zf") && AppUtils.isTablet()) {
                        page.setHeight(750);
                    }
                    PageLauncher.openWebView(CacheFileHelper.getInstance()
                            .getCachedUrl(pageName), title, "", webStyle,
                            WebPage.stateShown, page.getWidth(), page.getHeight(),
                            nextParams, true);
                } else {
                    ToastUtils.showErrorCode(MMSDKController.ERROR_PAGE_MD5_2);
                }
            }
        }
    }

    /**
     * All arguments travel to the page as strings in one map, e.g. isShowTitleBar true becomes
     * "1".
     */
    public static void openWebView(String webUrl, String webTitle,
                                   String content, int webType, int orientation, int width,
                                   int height, String nextParams, boolean isShowTitleBar)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("webType", webType + "");
        params.put("webUrl", webUrl);
        params.put("webContent", content);
        params.put("webTitle", webTitle);
        params.put("orientation", orientation + "");
        params.put("nextParam", nextParams);
        params.put("isShowTitleBar", isShowTitleBar ? "1" : "0");
        // Size keys are added only when both are positive, e.g. width 0 with height 600 adds
        // neither.
        if (height > 0 && width > 0) {
            params.put("webHeight", height + "");
            params.put("webWidth", width + "");
        }
        PageLauncher.showUiPage(22, params);
    }

    public static void openBindPhone()
    {
        PageLauncher.openHtmlWithSize("bindphone.html", "", 0, 0, "");
    }

    /**
     * Same main-thread rule as openPageWithCallback, used by openWebView for page type 22.
     */
    private static void showUiPage(final int pageType,
                                   final HashMap<String, String> params)
    {
        if (Thread.currentThread().getName().equals("main")) {
            DialogStack.getInstance().pushDialog(pageType, params);
        } else {
            ThreadUtils.runOnMainThread(new TimerTask()
            {

                @Override
                public void run()
                {
                    DialogStack.getInstance().pushDialog(pageType, params);
                }

            });
        }

    }

    /**
     * Uses the URL as given, with no local file or hash check, and size 0 so no size keys are
     * sent.
     */
    public static void openWebPageByUrl(String url, String title, int webStyle)
    {
        PageLauncher.openWebView(url, title, "", webStyle,
                WebPage.stateShown, 0, 0, "", true);
    }

    /**
     * Accepts a page name with or without the ".html" suffix and always opens with web type 0 and
     * a title bar.
     */
    public static void openHtmlWithSize(String pageName, String title,
                                        int width, int height, String nextParams)
    {
        PageConfig page = null;
        File htmlFile = null;

        if (SdkContext.getInstance().getResourceConfig() != null) {
            page = SdkContext.getInstance().getResourceConfig()
                    .findPage(pageName);
            // "bindphone.html" is used as the file name unchanged, while "usercenter" becomes
            // usercenter.html; the config lookup uses the name exactly as passed.
            if (pageName.endsWith(".html")) {
                htmlFile = new File(DirectoryHelper.getRootDir(), "html"
                        + "/" + "mmcy"
                        + "/ui/html/" + pageName);
            } else {
                htmlFile = new File(DirectoryHelper.getRootDir(), "html"
                        + "/" + "mmcy"
                        + "/ui/html/" + pageName + ".html");
            }

            if (htmlFile != null && page != null && htmlFile.exists()) {
                String currentMd5 = DirectoryHelper.getFileMd5(htmlFile);
                String expectedMd5 = page.getType();

                if (currentMd5.equals(expectedMd5)) {
                    // If either dimension is zero, both are replaced from the config, e.g. (400,
                    // 0) becomes the config's width and height.
                    if (width == 0 || height == 0) {
                        width = page.getWidth();
                        height = page.getHeight();
                    }

                    PageLauncher.openWebView(CacheFileHelper.getInstance()
                            .getCachedUrl(pageName), title, "", 0,
                            WebPage.stateShown, width, height, nextParams, true);
                } else {
                    ToastUtils.showErrorCode(MMSDKController.ERROR_PAGE_MD5_3);
                }
            }
        }
    }

    /**
     * Builds the order JSON from the current PayInfo and opens the cached "zf" page with web style
     * 200.
     */
    public static void openPayment()
    {
        PayInfo payInfo = SdkContext.getInstance().getPayInfo();

        String uid = SdkContext.getInstance().getUserId();

        // When no user id is set, a fixed default uid is sent so the field is never empty.
        if (TextUtils.isEmpty(uid)) {
            uid = "100000000000";
        }

        JSONObject json = JsonFactory.createEmpty()
                .put("billNo", payInfo.billNo)
                .put("serverId", payInfo.serverId)
                .put("extraInfo", payInfo.extraInfo)
                .put("money", payInfo.money)
                .put("subject", payInfo.subject)
                .put("orderType", 0)
                .put("uid", uid)
                .build();

        PageLauncher.openCachedWebPage("zf", "",
                200, json.toString());
    }

    public static void openLogin()
    {
        // Opens the cached login page with web style 700.
        PageLauncher.openCachedPage("login", "",
                700);
    }

    /**
     * Pops the top page, on the main thread.
     */
    public static void popPage()
    {
        if (Thread.currentThread().getName().equals("main")) {
            DialogStack.getInstance().popDialog();
        } else {
            ThreadUtils.runOnMainThread(new TimerTask()
            {

                @Override
                public void run()
                {
                    DialogStack.getInstance().popDialog();
                }
            });
        }

    }

    /**
     * Dismisses every page on the stack, on the main thread.
     */
    public static void closeAllPages()
    {
        if (Thread.currentThread().getName().equals("main")) {
            DialogStack.getInstance().dismissAll();
        } else {
            ThreadUtils.runOnMainThread(new TimerTask()
            {
                @Override
                public void run()
                {
                    DialogStack.getInstance().dismissAll();
                }

            });
        }

    }

    /**
     * Applies DialogStack's keepTopDialog on the main thread.
     */
    public static void keepTopPage() {
        if (Thread.currentThread().getName().equals("main")) {
            DialogStack.getInstance().keepTopDialog();
        } else {
            ThreadUtils.runOnMainThread(new TimerTask()
            {
                @Override
                public void run()
                {
                    DialogStack.getInstance().keepTopDialog();
                }

            });
        }
    }

    /**
     * The page name is used directly as the URL, with no local file or hash check.
     */
    public static void openWebPageWithSize(String pageName,
                                           String title, int webStyle, int width, int height)
    {
        PageLauncher.openWebView(
                pageName,
                title, "", webStyle, WebPage.stateShown, width,
                height, "", true);
    }

    /**
     * Opens the cached URL for the page with no hash check and no title bar; size keys are sent
     * only when both values are positive.
     */
    public static void openWebPageWithNext(String pageName,
                                           String title, int width, int height, String nextParams)
    {
        PageLauncher.openWebView(
                CacheFileHelper.getInstance().getCachedUrl(pageName),
                title, "", 0, WebPage.stateShown, width, height,
                nextParams, false);
    }
}
