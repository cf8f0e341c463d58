/*
 * Keeps the app's server-driven expand menu in step with the server. It queries the module list
 * with the locally stored version, and when the server's version is newer it downloads the
 * cloud-storage sub-item JSON and the right-list icons, then rebuilds the per-item show state. It
 * saves all of this under file names stamped with the version and account, and deletes the
 * previous version's files. The parsed content and show state live in the static fields
 * expandContent and displayControl: init fills them from disk, and refreshExpandModules replaces
 * them, after which the listeners in expandHolders are told. The hint queries that read those
 * fields return false or -1 while they are null, and a separate path fetches a per-language start
 * picture with its own version number.
 */
package com.pelrofen.displaycontrol;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.net.HttpsConnector;
import com.pelrofen.settings.Logger;
import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandUtil {
    /**
     * Content last loaded by init or accepted by refreshExpandModules; null until one of them
     * succeeds, and replaced by a refresh only after every download for a newer version has
     * worked.
     */
    public static ExpandContentJson expandContent;
    /**
     * Per-item show state looked up by item id; extractShowJson reads the previous value to carry
     * state forward, and clearBenefitNewHintShowJson edits it in place.
     */
    public static DisplayControlJson displayControl;
    /**
     * Listeners keyed by name; after a successful refresh each onFinish runs on the refreshing
     * thread in insertion order, and putting a second listener under an existing key replaces the
     * first.
     */
    public static LinkedHashMap<String,OnFinishListener>expandHolders=new LinkedHashMap<String, OnFinishListener>();
    /**
     * Both paths are built from the stored version number and the account id, so this loads the
     * files of the current account's saved version, or leaves a field null when its file is
     * missing or empty.
     */
    public static void init(Context context){
        expandContent=loadExpandContent(getModuleFilePath(context), context);
        displayControl=loadDisplayControl(getControlFilePath(context));
    }
        
    /**
     * Runs the server query and the HTTP downloads on the caller's thread. On success the state
     * changes in a fixed order: the statics are replaced, the new version number is saved, then
     * files are written under the new version's names and the old ones deleted.
     */
    public static void refreshExpandModules(Context context) {
        // Stays false unless the server version is newer; it then starts true, each failed step
        // turns it off, and it gates both the commit and the listener calls.
        boolean downloadOK=false;
        String cloudJsonFileContent = null;
        String cloudFilePath;
        String moduleFilePath;
        String controlFilePath;
        // Null when the request throws; null or empty content skips everything and leaves the
        // local state as it was.
        String localFileContent=getExpandModuleList(context);
        ExpandContentJson newContentJson=null;
            if(!TextUtils.isEmpty(localFileContent)){
                newContentJson = ExpandContentJson.parse(localFileContent, context);
                if(newContentJson != null){
                    // The old-version paths are captured here, before saveExpandModuleNum changes
                    // the number the path builders read, so the files of the version being
                    // replaced can be deleted afterwards.
                    moduleFilePath = getModuleFilePath(context);
                    controlFilePath = getControlFilePath(context);
                    cloudFilePath = getCloudFilePath(context);
                ExpandModuleJson expandModule = newContentJson.getExpandModule();
                
                // Content without a module leaves everything unchanged and notifies nobody.
                if(expandModule != null){
                    int newExpandModuleVersion = expandModule.getVersion();
                    int localExpandModuleVersion = getExpandModuleNum(context);// 当前本地的版本
                    // Example: stored 0 on a first run and server 4 means download; stored 4 and
                    // server 4 means nothing is fetched and no listener is called.
                    if (newExpandModuleVersion > localExpandModuleVersion) {
                        // Only the type-2 item, the left cloud-storage entry, has its children
                        // fetched from a separate JSON URL; when it is absent this step is skipped
                        // and cloudJsonFileContent stays null.
                        ExpandItemJson cloudItem = expandModule.getItemType2();
                        downloadOK=true;
                        ExpandItemJson[] cloudArray = null;
                        if(cloudItem != null){
                            cloudJsonFileContent = downloadExpandModuleJson(buildServerUrl(cloudItem.getUrl()));
                            if(!TextUtils.isEmpty(cloudJsonFileContent)){
                                // The downloaded text is parsed with "left" plus the item's app id
                                // as the second argument; a null result means the JSON was
                                // unusable, and the content is dropped so it is not saved.
                                cloudArray = ExpandItemJson.parse(cloudJsonFileContent, "left" + cloudItem.getAppId());
                                if(cloudArray != null){
                                    cloudItem.setSubItems(cloudArray);
                                } else {
                                    Logger.debug("ExpandUtil", "queryExpandModuleList ExpandItemJson.parse failed");
                                    downloadOK = false;
                                    cloudJsonFileContent = null;
                                }
                            }else {
                                Logger.debug("ExpandUtil", "queryExpandModuleList queryExpandModuleList download cloudJson failed");
                                downloadOK = false;
                            }
                            
                        }
                        ExpandItemListJson[] rightLists = expandModule.getRightModules();
                        if(downloadOK){
                            // Icons are only fetched when the cloud step succeeded, so a failed
                            // cloud download also leaves the old icons in place.
                            downloadOK = downloadRightItemIcons(context, rightLists, newExpandModuleVersion, localExpandModuleVersion);
                        }
                        if(downloadOK){
                            expandContent = newContentJson;
                            // Called while displayControl still holds the old show state, so
                            // extractShowJson can carry that state forward; the assignment
                            // replaces it only afterwards.
                            displayControl = extractShowJson(expandModule, localExpandModuleVersion);
                            // Saved before the files are written; from here on getModuleFilePath,
                            // getControlFilePath and getCloudFilePath return the new version's
                            // names, even if a later write does not succeed.
                            saveExpandModuleNum(context, newExpandModuleVersion);
                            // 保存到新版本的文件，删除旧版本的文件
                            if(saveExpandContentJson(getModuleFilePath(context), newContentJson)){
                                FileUtil.deleteFile(moduleFilePath);
                            }
                            if(saveDisplayControlJson(getControlFilePath(context), displayControl)){
                                FileUtil.deleteFile(controlFilePath);
                            }
                            if(writeTextFile(getCloudFilePath(context), cloudJsonFileContent)){
                                FileUtil.deleteFile(cloudFilePath);
                            }
                            
                        } else {
                            Logger.debug("ExpandUtil", "queryExpandModuleList download failed");
                        }
                        
                    } else {// 如果最新版本号与本地的版本号一致，可以不下载，直接显示就好。
                        Logger.debug("ExpandUtil", "queryExpandModuleList version not correct "
                                +  "version=" + newExpandModuleVersion + " " +
                                        "localVersion=" + localExpandModuleVersion);
                    }
                }else{
                    Logger.debug("ExpandUtil", "queryExpandModuleList ExpandModuleJson is null");
                }
                    
                }else {
                    Logger.debug("ExpandUtil", "queryExpandModuleList ExpandContentJson is null");
                }
            }
        // Listeners run only on the success path, after the statics and files have been updated.
        if(downloadOK){
            for (Iterator<String> iterator = expandHolders.keySet().iterator(); iterator.hasNext();) {
                String key=iterator.next();
                expandHolders.get(key).onFinish();
            }
        }
    }
    
    /**
     * Builds a new show table for the right-list apps, the left cloud entry and its sub-items,
     * then the type-1 and type-3 items. Each item starts from its own toShow(). When old state
     * exists and the item's affect version is not above the local version, the stored ShowJson is
     * kept instead, falling back to toShow() when none is stored. Example: with local version 5,
     * an item with affect version 3 keeps its stored state, and one with affect version 6 gets
     * fresh state. Returns null only for a null module.
     */
    public static DisplayControlJson extractShowJson(ExpandModuleJson module,int localExpandModuleVersion){
        ShowJson showJson=null;
        DisplayControlJson result=null;
        if (module!=null) {
            result=new DisplayControlJson();
            result.setJson(new JSONObject());
            ExpandItemListJson[] moduleLists=module.getRightModules();
            if(moduleLists!=null){
            for (ExpandItemListJson expandItemListJson : moduleLists) {
                ExpandItemJson[] apps=expandItemListJson.getAppList();
                if(apps!=null){
                    for (ExpandItemJson appJson : apps) {
                        showJson=appJson.toShow();
                        if (displayControl!=null) {
                            // The version compared here is the one being replaced, passed in by
                            // refreshExpandModules, not the module's new version.
                            if(localExpandModuleVersion>=appJson.getAffectVersion()){
                                showJson=displayControl.getShowItem(appJson.getItemId());
                                if(showJson==null){
                                    showJson=appJson.toShow();
                                }
                            }
                            
                        }
                        result.updateShow(showJson, appJson.getItemId());
                    }
                }
            }
            }
            //左边整个云盘
            ExpandItemJson item3=module.getItemType2();
            // The cloud entry itself gets a show entry, and so does each sub-item, which is what
            // getCloudStorageHintNum later looks up by id.
            if(item3!=null){
                showJson=item3.toShow();
                if (displayControl!=null) {
                    if(localExpandModuleVersion>=item3.getAffectVersion()){
                    showJson=displayControl.getShowItem(item3.getItemId());
                    if(showJson==null){
                        showJson=item3.toShow();
                    }
                    }
                }
                result.updateShow(showJson, item3.getItemId());
                //左边具体云盘项
                ExpandItemJson[] item2AppList=item3.getSubItems();
                if (item2AppList!=null) {
                    int length=item2AppList.length;
                    for (int i = 0; i < length; i++) {
                        ExpandItemJson appJson =item2AppList[i];
                        showJson=appJson.toShow();
                        if(displayControl!=null){
                            if(localExpandModuleVersion>=appJson.getAffectVersion()){
                                showJson=displayControl.getShowItem(appJson.getItemId());
                                if(showJson==null){
                                    showJson=appJson.toShow();
                                }
                            }
                            }
                            result.updateShow(showJson, appJson.getItemId());
                    }
                }
            }
            // The type-1 and type-3 items follow the same rule as the cloud entry, with one show
            // entry each under their own item id.
            ExpandItemJson item1App=module.getItemType1();
            if(item1App!=null){
                showJson=item1App.toShow();
                if (displayControl!=null) {
                    if(localExpandModuleVersion>=item1App.getAffectVersion()){
                        showJson=displayControl.getShowItem(item1App.getItemId());
                        if(showJson==null){
                            showJson=item1App.toShow();
                        }
                        }
                    }
                result.updateShow(showJson, item1App.getItemId());
            }
            ExpandItemJson item3App=module.getItemType3();
            if(item3App!=null){
                showJson=item3App.toShow();
                if (displayControl!=null) {
                    if(localExpandModuleVersion>=item3App.getAffectVersion()){
                        showJson=displayControl.getShowItem(item3App.getItemId());
                        if(showJson==null){
                            showJson=item3App.toShow();
                        }
                    }
                }
                result.updateShow(showJson, item3App.getItemId());
            }
        }else{
            Logger.debug("ExpandUtil", "extractShowJsonFromExpandItemJson moduleJson is null");
        }
        return result;
    }

    
    /**
     * This keeps going after a failed icon so every icon gets a try. Any failure makes the whole
     * result false, so the version is not saved and the next refresh tries again. Only when every
     * icon is downloaded are the old version's icons deleted.
     */
    public static boolean downloadRightItemIcons(Context context, ExpandItemListJson[] rightLists,
            int newExpandModuleVersion, int localExpandVersion) {
        // Starts true, so a null array or groups without app lists count as success.
        boolean downloadResult = true;
        if(rightLists != null){
        for (ExpandItemListJson list : rightLists) {
            ExpandItemJson[] appLists = list.getAppList();
            if(appLists != null){
                for (ExpandItemJson app : appLists) {
                    // Each icon is written to a path stamped with the new version. For example,
                    // version 5 and item id scan give expand/5scan_icon_ followed by the account
                    // id, so the old version's icon stays on disk until the delete pass.
                    String fileName = getItemIconPath(context, app.getItemId(), newExpandModuleVersion);
                    String url;
                    // Medium icons are used only when image compression is on and the screen is
                    // not 7-inch; every other case, including 7-inch devices, gets the large icon.
                    if (AppConfig.enableCompressImage&&!AppConfig.is7inchScreen) {
                        url = app.getIconM();
                        Logger.debug("ExpandUtil", "choose miduem item icons");
                    }else {
                        url = app.getIconL();
                        Logger.debug("ExpandUtil", "choose large item icons");
                    }
                    if(!ExpandUtil.downloadItemIcon(url, fileName)){
                        downloadResult = false;
                    }
                    Logger.debug("ExpandUtil", "downloadRightItemIcons " + "url=" + url + "  " + downloadResult);
                    }
                }
            }
            }
        // The delete pass pairs the new list's item ids with the old version number, so it removes
        // old icons only for items that are still listed.
        if(downloadResult && rightLists != null){
            for (ExpandItemListJson list : rightLists) {
                ExpandItemJson[] appLists = list.getAppList();
                if(appLists != null){
                    for (ExpandItemJson app : appLists) {
                        FileUtil.deleteFile(getItemIconPath(context, app.getItemId(), localExpandVersion));
                    }
                }
            }
        }
        Logger.debug("ExpandUtil", "downloadRightItemIcons " + "result=" + downloadResult);
        return downloadResult;
    }

    /**
     * Sends the device, account and app profile along with the stored module version as a string,
     * which is 0 before any successful refresh; returns null when the call throws
     * TianshuException.
     */
    public static String getExpandModuleList(Context context) {

        String content=null;
        try {
            content = ApiClient.getCustomizeList(
                    context.getString(R.string.app_version), 
                    getLanguageCode(),
                    getUserType(context), 
                    getAccountType(context), 
                    getVersionType(),
                    getDeviceType(),
                    getPlatform(), 
                    getCountryCode(),
                    getAppName(), 
                    getExpandModuleNum(context) + "",
                    AppConfig.vendor, 
                    SyncUtil.getAccountUid(context));
        } catch (TianshuException e) {
            Logger.logException("ExpandUtil",e);
        }
        Logger.debug("ExpandUtil", "getExpandModuleList content=" + content);
        return content;
    }
    
    /**
     * Same URL as buildServerUrl, with the sync layer's network parameters appended to the end.
     */
    public static String buildExpandUrl(Context context, String url){
        String currentUrl = ApiClient.buildWebUrl(url, getLanguageCode(), getAppName())
                + SyncUtil.getNetParam(context);
        return currentUrl;
    }
    
    /**
     * Used for the cloud JSON download, without the network parameters that buildExpandUrl
     * appends.
     */
    public static String buildServerUrl(String url){
        String currentUrl = ApiClient.buildWebUrl(url, getLanguageCode(), getAppName());
        return currentUrl;
    }
    
    /**
     * Maps the default locale to the server's language tag after lower-casing both parts. Example:
     * zh_TW and zh_HK give zh-tw, zh_CN gives zh-cn, and en_GB gives en-us. A language not in the
     * list, such as it, comes back bare as it.
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-cn";
            } else {
                language = "zh-tw";
            }
        } else if ("de".equals(language)) {
            language = "de-de";
        } else if ("fr".equals(language)) {
            language = "fr-fr";
        } else if ("ja".equals(language)) {
            language = "ja-jp";
        } else if ("ko".equals(language)) {
            language = "ko-kr";
        } else if ("es".equals(language)) {
            language = "es-es";
        } else if ("en".equals(language)) {
            language = "en-us";
        }
        return language;
    }
    
    /**
     * A locale with no country, such as plain en, reports us.
     */
    public static String getCountryCode() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return country.toLowerCase();
        }
        return "us";
    }
    
    /**
     * Education accounts report edu; every other account, and no account at all, reports normal.
     */
    public static String getUserType(Context context) {
        String userType;
        if (SyncUtil.isEduAccount(context)) {
            userType = "edu";
        } else {
            userType = "normal";
        }
        return userType;
    }

    /**
     * There are four states. Logged in with an active VIP is premium, and logged in without it is
     * normal. Logged out with a stored account is logout, and no stored account is unregister.
     */
    public static String getAccountType(Context context) {
        String accountType;
        if (SyncUtil.isAccountLoggedIn(context)) {
            if (SyncUtil.isVipActive(context)) {
                accountType = "premium";
            } else {
                accountType = "normal";
            }
        } else {
            String act = SyncUtil.getAccount(context);
            if (TextUtils.isEmpty(act)) {
                accountType = "unregister";
            } else {
                accountType = "logout";
            }
        }
        return accountType;
    }
    
    public static String getVersionType() {
        String versionType;
        if (ScannerApplication.isFullVersion()) {
            versionType = "full";
        } else {
            versionType = "lite";
        }
        return versionType;
    }

    /**
     * Only the extra-large flag decides, so a 7-inch device without that flag reports phone.
     */
    public static String getDeviceType() {
        String deviceType;
        if (AppConfig.isXLargeScreen) {
            deviceType = "tablet";
        } else {
            deviceType = "phone";
        }
        return deviceType;
    }

    public static String getPlatform() {
        return "android";
    }
    
    /**
     * Also passed to buildWebUrl for every web URL built here.
     */
    public static String getAppName() {
        return "camscanner";
    }
    
    /**
     * 获取本地版本号
     */
    public static int getExpandModuleNum(Context context) {
        // The key includes the account id, so each account keeps its own version and therefore its
        // own file names; a missing key reads as 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "keyexpandmodulenum"
                        + SyncUtil.getAccountId(context), 0);
    }

    /**
     * 保存版本号
     */
    public static void saveExpandModuleNum(Context context, int num) {
        // commit() writes synchronously, and refreshExpandModules builds the new file paths from
        // this number right after it returns.
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putInt("keyexpandmodulenum"
                        + SyncUtil.getAccountId(context),
                        num).commit();
    }

    /**
     * 下载特定icon图标
     */
    public static boolean downloadItemIcon(String url, String fileName) {
        // False for an empty url or file name, a non-200 response, a null stream or any exception;
        // true only after the whole body has been copied into the file.
        boolean result = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            URL configURL;
            HttpURLConnection httpConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                configURL = new URL(url);
                httpConnection = HttpsConnector.openConnection(configURL);
                httpConnection.setReadTimeout(15000);
                final int code = httpConnection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    is = httpConnection.getInputStream();
                    if (is != null) {
                        // The target file is created or truncated only once a 200 response has
                        // arrived, so a rejected request leaves an existing file untouched.
                        fos = new FileOutputStream(fileName);
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream, which ends the copy loop.
                        for (int n; (n = is.read(buffer)) > 0;) {
                            fos.write(buffer, 0, n);
                        }
                        is.close();
                        fos.close();
                        result = true;
                    }
                }
            } catch (Exception e) {
                Logger.logException("ExpandUtil",e);
            }finally{
                // The finally block releases the streams and the connection when the copy threw
                // partway through.
                if (fos!=null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger.logException("ExpandUtil",e);
                    }
                }
                if (is!=null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.logException("ExpandUtil",e);
                    }
                }
                if (httpConnection!=null) {
                    httpConnection.disconnect();
                }
            }
        }
        Logger.debug("ExpandUtil", "downloadItemIcon url=" + url + " fileName=" + fileName + " result=" + result);
        return result;
    }

    /**
     * 根据给定URI读取该地址file中的内容
     */
    public static String downloadExpandModuleJson(String uri) {
        // Returns null for an empty uri, a non-200 code, a null stream or any exception;
        // refreshExpandModules treats that as a failed download.
        String result = null;
        if (!TextUtils.isEmpty(uri)) {
            HttpURLConnection httpConnection = null;
            ByteArrayOutputStream byteStream = null;
            try {
                URL configURL = new URL(uri);
                httpConnection = HttpsConnector.openConnection(configURL);
                httpConnection.setReadTimeout(15000);
                final int code = httpConnection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpConnection.getInputStream();
                    if (is != null) {
                        byteStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        for (int n; (n = is.read(buffer)) > 0;) {
                            byteStream.write(buffer, 0, n);
                        }
                        is.close();
                        // The bytes are decoded with the platform default charset.
                        result = byteStream.toString();
                        byteStream.close();
                    }
                }
                Logger.debug("ExpandUtil", "downloadExpandModuleJson code=" + code);
            } catch (Exception e) {
                Logger.logException("ExpandUtil",e);
            }finally{
                if (httpConnection!=null) {
                    httpConnection.disconnect();
                }
            }
        }
        Logger.debug("ExpandUtil", "downloadExpandModuleJson url=" + uri + " content=" + result);
        return result;
    }

    /**
     * 在后台线程中保存DisplayControlJson到文件
     */
    public static void saveDisplayControlJsonInThread(String file, DisplayControlJson json) {
        // Starts the save on a new thread and returns at once, so the caller gets no result of the
        // write.
        Thread thread = new Thread(new DisplayControlSaveTask(json, file),
                "saveDisplayControlJson2FileInThread");
        thread.start();
    }
    
    public static boolean saveDisplayControlJson(String file, DisplayControlJson json) {
        
        // A null json returns false without touching the file.
        return  (json != null) ? saveTextToFile(file, json.getJsonString()) : false;
    }

    public static boolean saveExpandContentJson(String file, ExpandContentJson json) {
        
        // Writes the raw server text from getData(), which loadExpandContent later hands back to
        // ExpandContentJson.parse on the next init.
        return (json != null) ? saveTextToFile(file, json.getData()) : false;
    }

    /**
     * Null or empty text or path returns false and writes nothing. Otherwise the file is
     * overwritten with the text's bytes in the platform default charset.
     */
    public static boolean saveTextToFile(String file, String text) {
        boolean result = false;
        FileOutputStream fos = null;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(file)) {
            try {
                fos = new FileOutputStream(file);
                fos.write(text.getBytes());
                result = true;
            } catch (FileNotFoundException e) {
                Logger.logException("ExpandUtil",e);
            } catch (IOException e) {
                Logger.logException("ExpandUtil",e);
            }finally{
                if (fos!=null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger.logException("ExpandUtil",e);
                    }
                }
            }
        }
        Logger.debug("ExpandUtil", "save2File fileName=" + file + " result=" + result);
        return result;
    }
    
    public static ExpandContentJson loadExpandContent(String file, Context context) {
        
        // Null when the file is missing, empty or unreadable; otherwise whatever
        // ExpandContentJson.parse returns for the text.
        String textContent = readFileContent(file);
        ExpandContentJson result = null;
        if (!TextUtils.isEmpty(textContent)) {
            result = ExpandContentJson.parse(textContent, context);
        }
        return result;
    }
    
    public static DisplayControlJson loadDisplayControl(String file) {
        
        String textContent = readFileContent(file);
        DisplayControlJson result = null;
        if (!TextUtils.isEmpty(textContent)) {
            result = DisplayControlJson.parse(textContent);
        }
        return result;
    }
    
    public static ExpandItemJson[] loadExpandItems(String file, String str) {

        // The second argument goes to ExpandItemJson.parse unchanged, in the same way
        // refreshExpandModules passes "left" plus the app id.
        String textContent = readFileContent(file);
        ExpandItemJson[] result = null;
        if (!TextUtils.isEmpty(textContent)) {
            result = ExpandItemJson.parse(textContent, str);
        }
        return result;
    }
    
    public static boolean writeTextFile(String file, String text) {
        
        // Same rule as saveTextToFile, so null cloud content returns false and nothing is written.
        return saveTextToFile(file, text);
    }
    
    /**
     * Sizes the buffer from available() and fills it with a single read, so the result is what
     * that one read returned. Returns null for a missing file, a size of zero or any I/O error.
     */
    public static String readFileContent(String filePath) {
        
        String result = null;
        if (FileUtil.isFileExist(filePath)) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                int len = fis.available();
                Logger.debug("ExpandUtil", "readFileContent size=" + len);
                if (len > 0) {
                    byte[] buffer = new byte[len];
                    len = fis.read(buffer);
                    // Decoded with the platform default charset, matching how saveTextToFile
                    // encoded the text.
                    if (len > 0) {
                        result = new String(buffer, 0, len);
                    }
                    Logger.debug("ExpandUtil", "readFileContent len=" + len);
                }
            } catch (FileNotFoundException e) {
                Logger.logException("ExpandUtil",e);
            } catch (IOException e) {
                Logger.logException("ExpandUtil",e);
            }finally{
                if (fis!=null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger.logException("ExpandUtil",e);
                    }
                }
            }
        } else {
            Logger.debug("ExpandUtil", "readFileContent fileName=" + filePath + " not exist");
        }
        return result;
    }
    
    public static String getExpandDir(Context context) {
        
        // The directory is created on first use, and the path is returned without a trailing
        // slash, so callers add their own separator.
        String expand = context.getFilesDir() + "/expand";
        File file = new File(expand);
        if (!file.exists()) {
            file.mkdirs();
        }
        return expand;
    }
    
    public static String getModuleFilePath(Context context) {
        
        String dirDir = getExpandDir(context);
        // The module, control and cloud paths share one pattern of stored version plus account id.
        // With version 3 and account id 7, they are expand/3_7, expand/3_control_7 and
        // expand/3_cloud_7. Because they read the stored number, they switch to the new names as
        // soon as saveExpandModuleNum runs.
        return dirDir + "/" + getExpandModuleNum(context) + "_" + SyncUtil.getAccountId(context);
    }
    
    public static String getControlFilePath(Context context) {
        
        return getExpandDir(context) + "/" + getExpandModuleNum(context) + "_control" + "_" + SyncUtil.getAccountId(context);
    }

    public static String getIconFilePath(Context context, String itemId) {
        
        // Same name as getItemIconPath with the stored version filled in, so it points at the
        // icons of the version currently saved.
        return getExpandDir(context) + "/" + getExpandModuleNum(context) + itemId + "_icon" + "_" + SyncUtil.getAccountId(context);
    }
    
    public static String getItemIconPath(Context context, String itemId, int version) {
        
        // The version is passed in rather than read, which lets downloadRightItemIcons write
        // new-version icons and delete old-version ones in the same run.
        return getExpandDir(context) + "/" + version + itemId + "_icon" + "_" + SyncUtil.getAccountId(context);
    }

    public static String getCloudFilePath(Context context) {
        
        return getExpandDir(context) + "/" + getExpandModuleNum(context) + "_cloud" + "_" + SyncUtil.getAccountId(context);
    }

    /**
     * 左边侧边栏，云盘项需要显示"new"的项目
     */
    public static int getCloudStorageHintNum(ExpandItemJson cloudJson, DisplayControlJson control){
        // Counts the cloud entry's sub-items whose show state reports hasUpdate; sub-items with no
        // stored state are logged and not counted. A null entry, control or sub-item array gives
        // 0. Example: three sub-items, two flagged and one missing from control, give 2.
        int count = 0;
        if(cloudJson != null && control != null){
            ExpandItemJson[] cloudArray = cloudJson.getSubItems();
            if(cloudArray != null){
                for (ExpandItemJson expandItemJson : cloudArray) {
                    ShowJson show = control.getShowItem(expandItemJson.getItemId());
                    if(show != null){
                        if(show.hasUpdate()){
                            count++;
                        }                   
                    } else {
                        Logger.debug("ExpandUtil", "show are null id = " + expandItemJson.getItemId());
                    }
                }
            }else {
                Logger.debug("ExpandUtil", "expand item jsons are null");
            }
        }else {
            Logger.debug("ExpandUtil", "cloudJson or control json is null");
        }
        Logger.debug("ExpandUtil", "getCloudStorageHintNum num=" + count);
        return count;
    }
   
    /**
     * 右边列表中第一个需要显示"new"的分组索引，没有则返回-1
     */
    public static int getRightModuleFirstNewGroupIndex(){

        // Example: if group 0 has no flagged item and group 1 has one with an optional or forced
        // update, the method returns 1 at once and checks no further groups. Null statics or no
        // flagged item give -1.
        int item1 = -1;
        if(expandContent != null && displayControl != null){
            ExpandModuleJson moduleJson = expandContent.getExpandModule();
            ExpandItemListJson[] itemLists = moduleJson.getRightModules();
            if (itemLists != null) {
                for (int i = 0; i < itemLists.length; i ++) {
                    ExpandItemJson[] itemArr = itemLists[i].getAppList();
                    for (int j = 0; itemArr != null && j < itemArr.length; j ++) {
                        ShowJson show = displayControl.getShowItem(itemArr[j].getItemId());
                        if (show != null) {
                            if (show.isUpdateOptional() || show.isUpdateForced()) {
                                Logger.debug("ExpandUtil", "getRightModuleFirstNewGroupIndex："
                                        + " " + i);
                                return i;
                            }
                        }
                    }
                }
            }
        } else{
            Logger.warn("ExpandUtil", "ExpandUtil.displayControlJson == null");
        }
       
       Logger.debug("ExpandUtil", "getRightModuleFirstNewGroupIndex："
                + " " + item1);
       return item1;
    }

    /**
     * 查询当前语言的启动图片，下载成功后本地保存一份图片及版本号
     */
    public static String updateStartPicture(Context context) {
        
        String content = null;
        try {
            // Sends the stored picture version for the current language. The raw response is
            // returned whatever happens afterwards, and it is null when the request threw.
            content = ApiClient.getStartPic(
                    getLanguageCode(),
                    getResolution(),
                    ExpandUtil.getAppName(),
                    getPlatform(),
                    getStartPictureMsgNum(context) + ""
                    );
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject root = new JSONObject(content);
                    // A response missing data, pic_data or version throws JSONException, which is
                    // logged and leaves the picture and its version unchanged.
                    JSONObject data = root.getJSONObject("data");
                    String picData = data.getString("pic_data");
                    int version = data.getInt("version");
                    Logger.debug("ExpandUtil", "updateStartPicture=" + picData + " version=" + version);
                    String dst = getStartPictureDir(context);
                    // The picture downloads into a _tmp sibling and is renamed over the
                    // destination only on success, so a failed download keeps the previous
                    // picture. The version is saved only after that, so the next call asks again
                    // with the old number.
                    String tmp = dst + "_tmp"; 
                    boolean download = downloadItemIcon(picData, tmp);
                    if(download){
                        FileUtil.renameFile(tmp, dst);
                        saveStartPictureMsgNum(context, version);
                        Logger.debug("ExpandUtil", "updateStartPicture dst=" + dst);
                    }
                } catch (JSONException e) {
                    Logger.logError("ExpandUtil", content, e);
                }
            }
        } catch (TianshuException e) {
            Logger.logException("ExpandUtil",e);
        }
        Logger.debug("ExpandUtil", "updateStartPicture content=" + content);
        return content;
    }

    public static String getResolution() {
        String resolution = null;
        Logger.debug("ExpandUtil", "getResoltution AppConfig.isXLargeScreen=" + AppConfig.isXLargeScreen
            + "AppConfig.is7inchScreen" + AppConfig.is7inchScreen + "AppConfig.isXhdpi"
            + AppConfig.isXhdpi);
        // Checked in order, so an extra-large screen reports 1280x800 even when the 7-inch or
        // xhdpi flag is also set; anything else falls back to 480x800.
        if (AppConfig.isXLargeScreen) {
            resolution = "1280x800";
        } else if (AppConfig.is7inchScreen) {
            resolution = "800x1280";
        } else if(AppConfig.isXhdpi) {
            resolution = "720x1280";
        } else {
            resolution = "480x800";
        }
        return resolution;
    }
    
    public static String getStartPictureDir(Context c) {

        // Returns the picture's own file path, named by the language code, such as the files
        // directory plus /zh-cn; without a context or files directory it uses the external storage
        // root instead.
        StringBuilder builder = new StringBuilder(32);
        if (c != null && c.getFilesDir()!=null) {
            builder.append(c.getFilesDir().getAbsolutePath());
        } else {
            builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        builder.append(File.separator).append(getLanguageCode());
        return builder.toString();
    }

    public static int getStartPictureMsgNum(Context c) {
        // Keyed by language code, so switching language starts that language at version 0 with its
        // own picture file.
        return PreferenceManager.getDefaultSharedPreferences(c).getInt(
                "KEY_START_PICTURE_MSG_NUM" + ExpandUtil.getLanguageCode(),
                0);
    }

    public static void saveStartPictureMsgNum(Context c, int num) {
        PreferenceManager.getDefaultSharedPreferences(c).
            edit().putInt("KEY_START_PICTURE_MSG_NUM" + ExpandUtil.getLanguageCode(), num)
                .commit();
    }

    /**
     * 读取displayControl中对应的第三类Item项，检查是否需要显示new提示
     */
    public static boolean isShowBenefitNewHint() {
        
        // False unless the content, the control, the type-3 item and its stored show state all
        // exist; in that case it is that state's hasUpdate().
        boolean result = false;
        if (expandContent != null) {
            ExpandItemJson thirtItem = expandContent.getExpandModule().getItemType3();
            if (displayControl != null && thirtItem != null) {
                ShowJson show = displayControl.getShowItem(thirtItem.getItemId());
                if (show != null) {
                    result = show.hasUpdate();
                    Logger.debug("ExpandUtil", "isShowBenefitNewHint: " + show.getShowUpdate()
                            + ", " + thirtItem.getAppId());
                }
            }
        }
        Logger.debug("ExpandUtil", "isShowBenefitNewHint: " + result);
        return result;
    }
    
    /**
     * 读取displayControl中对应的第三类Item项，清除new提示并在后台保存
     */
    public static void clearBenefitNewHintShowJson(Context context) {
        
        // result is only logged, and callers get no indication of whether anything changed.
        boolean result = false;
        if (expandContent != null) {
            ExpandItemJson thirtItem = expandContent.getExpandModule().getItemType3();
            if (displayControl != null && thirtItem != null) {
                ShowJson show = displayControl.getShowItem(thirtItem.getItemId());
                if (show != null) {
                    //如果successed是需要变化的,重置updata字段，跟改json，并修改showJson
                    boolean successed = show.resetUpdateIfPolicy();
                    if (successed){
                        // The state is put back under the type-3 item's id before saving, so the
                        // in-memory displayControl is updated first, without waiting for the
                        // write.
                        displayControl.updateShow(show, thirtItem.getItemId());
                        // Written on a background thread to the control file of the currently
                        // stored version, which is the same file init loads on the next start.
                        saveDisplayControlJsonInThread(getControlFilePath(context), displayControl);
                        result = true;
                    }
                }
            }
        }
        Logger.debug("ExpandUtil", "clearBenefitNewHintShowJson: " + result);

    }
}
