/*
 * Acts as an invisible dispatcher that opens one list screen, chosen by the "key_list_type" extra,
 * and then keeps moving the user between screens as each child screen returns. On a fresh start,
 * onCreate reads the type once and calls one start method, which launches a child activity through
 * startActivityForResult with its own request code. When a child returns, onActivityResult checks
 * the request and result codes. A move-storage result launches another list screen, a go-to-folder
 * result reopens the browser at a path, a chosen template goes to openNewForm, and any other
 * outcome finishes this activity. openNewForm picks a writable folder, builds a new file name and
 * hands off to OfficeLauncherActivity.
 */
package com.privenex.polarisoffice4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.define.PODefine.Result;
import com.privenex.polarisoffice4.favorite.FavoriteListActivity;
import com.privenex.polarisoffice4.types.AllTypesListActivity;
import com.privenex.polarisoffice4.types.TypesMainActivity;

import java.util.ArrayList;

public class OfficeHomeSwitch extends Activity {

    /**
     * The list type requested by the launching intent. It stays -1 when the extra is absent, and
     * -1 matches no case in onCreate, so no child screen is launched.
     */
    private int m_nCurrentType = -1;

    private Toast m_oToastMsg = null;
    private String m_strToastMsg = null;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * and runnables posted to it run on that thread.
     */
    private Handler m_oHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dispatch happens only on a fresh start, so recreating the activity from saved state does
        // not launch a second child screen.
        if (savedInstanceState == null) {
            Bundle extraData = getIntent().getExtras();
            if (extraData != null) {
                // 요청한 리스트 화면으로 전환하기 위한 기존 정보(경로, 계정)를 Intent 통해 받아 처리한다.
                m_nCurrentType = extraData.getInt("key_list_type", -1);
                // Types 1 and 2 open the file browser on local storage and on a cloud account.
                // Types 3, 4 and 5 open the all-types, types and favorite lists. Type 6 starts a
                // new document.
                switch (m_nCurrentType) {
                    case 1:
                        startBrowser(extraData);
                        break;
                    case 2:
                        startClouds(extraData);
                        break;
                    case 3:
                        startAllTypes(extraData);
                        break;
                    case 4:
                        startTypes(extraData);
                        break;
                    case 5:
                        startFavorite(extraData);
                        break;
                    case 6:
                        startTemplate(extraData);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (m_oHandler != null) {
            // Drops any toast runnable still queued, so it cannot run after the activity is gone.
            m_oHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Storage type 1 marks local browsing. If the extra is missing, the path is null and is
     * forwarded to the browser unchanged.
     */
    private void startBrowser(Bundle data) {

        String strLastPath = data.getString("key_storage_path");

        Intent intent = new Intent(this, OfficeFileBrowser.class);
        intent.putExtra("key_storage_type", 1);
        intent.putExtra("key_storage_path", strLastPath);

        startActivityForResult(intent, Request.DIALOG_MAIN_BROWSER);
    }

    /**
     * The account fields are read into a WebAccountListItem and then copied into the browser
     * intent under the same keys, with storage type 2. Missing keys come back as 0, null or false,
     * which are the Bundle defaults.
     */
    private void startClouds(Bundle data) {

        WebAccountListItem item = new WebAccountListItem();
        item.serviceType = data.getInt("key_service_type");
        item.name = data.getString("key_account_id");
        item.authToken1 = data.getString("key_account_token1");
        item.authToken2 = data.getString("key_account_token2");
        item.isAccount = data.getBoolean("key_is_account");

        Intent intent = new Intent(this, OfficeFileBrowser.class);
        intent.putExtra("key_storage_type", 2);
        intent.putExtra("key_service_type", item.serviceType);
        intent.putExtra("key_account_id", item.name);
        intent.putExtra("key_account_token1", item.authToken1);
        intent.putExtra("key_account_token2", item.authToken2);
        intent.putExtra("key_is_account", item.isAccount);

        startActivityForResult(intent, Request.DIALOG_MAIN_CLOUDS);
    }

    /**
     * This method and the next two do not read the bundle, so each list screen opens in its
     * default state.
     */
    private void startAllTypes(Bundle data) {

        Intent intent = new Intent(this, AllTypesListActivity.class);
        startActivityForResult(intent, Request.DIALOG_MAIN_ALLTYPES);
    }

    private void startTypes(Bundle data) {

        Intent intent = new Intent(this, TypesMainActivity.class);
        startActivityForResult(intent, Request.DIALOG_MAIN_TYPES);
    }

    private void startFavorite(Bundle data) {

        Intent intent = new Intent(this, FavoriteListActivity.class);
        startActivityForResult(intent, Request.DIALOG_MAIN_FAVORITE);
    }

    private void startTemplate(Bundle data) {

        // getInt returns 0 when the key is missing, so a missing content type falls to the default
        // branch below.
        int contentType = data.getInt("key_content_type");
        String currentFile = data.getString("key_current_file");

        // Content types 4 to 6 go through the template picker, whose answer comes back as
        // DIALOG_TEMPLATE_LIST. Any other type starts a blank document at once in the external
        // storage root. For example, type 0 leads to openNewForm(0, root, null), which sends
        // INTCMD 1.
        switch (contentType) {
            case 4:
            case 5:
            case 6:
                Intent intent = new Intent(this, TemplateListActivity.class);
                intent.putExtra("key_content_type", contentType);
                intent.putExtra("key_current_file", currentFile);
                startActivityForResult(intent, Request.DIALOG_TEMPLATE_LIST);
                break;
            default:
                openNewForm(contentType, Environment.getExternalStorageDirectory().toString(), null);
                break;
        }
    }

    private void onToastMessage(String message) {

        // The text is stored in a field before posting because the runnable reads it at run time.
        // A null or empty message returns without posting anything.
        m_strToastMsg = message;
        if (m_strToastMsg == null || m_strToastMsg.length() == 0) {
            return;
        }

        m_oHandler.post(m_runToastMsg);
    }

    /**
     * Reuses one Toast instance. The first run creates it with the application context, and later
     * runs only replace its text, so a quick series of messages updates a single toast rather than
     * stacking several.
     */
    private Runnable m_runToastMsg = new Runnable() {
        @Override
        public void run() {

            if (m_oToastMsg == null) {
                m_oToastMsg = Toast.makeText(getApplicationContext(), m_strToastMsg, Toast.LENGTH_SHORT);
            } else {
                m_oToastMsg.setText(m_strToastMsg);
            }

            m_oToastMsg.show();
        }
    };

    private void openNewForm(int type, String strFilePath, String strTemplate) {

        // A negative type finishes the activity. This happens, for example, when a template result
        // carried no content type and the -1 default was used.
        if (type >= 0) {
            String availablePath = strFilePath;
            // The fallback applies only when the model flag enables the low-storage check, and
            // only when the chosen path reports exactly 0 free blocks.
            if (CMModelDefine.B.USE_LOW_STORAGE_CHECK()) {
                // Template Path 가 위치한 Storage 의 영역이 부족하면... 내장 Storage 영역에서 문서 작성하기 위함.
                if (FileUtils.getFreeBlock(availablePath) == 0) {
                    // 내장 Storage 영역을 사용할 수 있는지 확인
                    // 외장 Data Storage 사용할 수 없을 경우(1순위)
                    String internalPath = FileUtils.getAvailableInternalStoragePath();
                    // ExternalStorage 경로를 사용할 수 없을 경우(2순위)
                    String externalPath = FileUtils.getAvailableExternalStoragePath();

                    // Whenever an internal path is available it is used, whatever the external
                    // result. The external path is used only when no internal path exists. When
                    // neither exists, a dialog is shown and the method returns without finishing
                    // the activity.
                    if (internalPath != null && (externalPath != null || externalPath == null)) {
                        availablePath = internalPath;
                    } else if (internalPath == null && externalPath != null) {
                        availablePath = externalPath;
                    } else if (internalPath == null && externalPath == null) {
                        FileUtils.showUnavailableStorageDialog(this);
                        return;// 스토리지 용량 문제시 그만!!
                    }
                }
            }

            // The extension comes from the content type. Without one no file name can be built, so
            // the activity closes.
            String ext = FileUtils.getFileExtension(type, true);

            if (ext == null || ext.length() == 0) {
                finish();
                return;
            }

            Intent officeLauncherIntent = new Intent(this, OfficeLauncherActivity.class);
            officeLauncherIntent.putExtra("key_content_type", type);
            // decideFileName builds the new document's file name from the extension and the folder
            // chosen above.
            officeLauncherIntent.putExtra("key_new_file", FileUtils.decideFileName(this, ext, availablePath));

            // INTCMD 1 asks for a blank document. INTCMD 2 asks for a document built from the
            // template passed in key_template_file.
            if (strTemplate == null || strTemplate.length() == 0) {
                officeLauncherIntent.putExtra("INTCMD", 1);
            } else {
                officeLauncherIntent.putExtra("INTCMD", 2);
                officeLauncherIntent.putExtra("key_template_file", strTemplate);
            }

            // When the editor returns, this request code matches no case in onActivityResult, so
            // the default branch there finishes this activity.
            startActivityForResult(officeLauncherIntent, Request.DIALOG_OPEN_DOCUMENT);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // strPath and config are declared here so several case branches below can share them.
        String strPath = null;
        RuntimeConfig config = null;
        switch (requestCode) {
            case Request.DIALOG_MAIN_FAVORITE:
            case Request.DIALOG_MAIN_BROWSER:
            case Request.DIALOG_MAIN_CLOUDS:
            case Request.DIALOG_MAIN_ALLTYPES:
            case Request.DIALOG_MAIN_TYPES:
                switch (resultCode) {
                    case Result.RESULT_MOVE_STORAGE:
                        // The list type the child screen asked to switch to. The nested switch
                        // relaunches the matching screen the same way onCreate does.
                        int nListType = data.getIntExtra("key_list_type", -1);

                        switch (nListType) {
                            case 1:
                                // 마지막 경로가 메인 스토리지이면 Device Cloud 경로로 대체한다.
                                config = RuntimeConfig.getInstance();
                                // Reads a stored string preference, with null as the default when
                                // nothing is saved.
                                strPath = config.getStringPreference(this, 3, null);
                                // The stored path is replaced by the device cloud path only when
                                // three things hold: device sync cloud is enabled, its path is
                                // known, and the stored path is the main storage path.
                                if (DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && DeviceConfig.ExternalSD.isMainStoragePath(this, strPath)) {
                                    strPath = DeviceConfig.DeviceCloud.getDeviceCloudPath();
                                }
                                Intent browserIntent = new Intent(this, OfficeFileBrowser.class);
                                browserIntent.putExtra("key_storage_type", 1);
                                browserIntent.putExtra("key_storage_path", strPath);
                                startActivityForResult(browserIntent, Request.DIALOG_MAIN_BROWSER);
                                break;
                            case 2:
                                String strAccountId = data.getStringExtra("key_account_id");
                                int nServiceType = data.getIntExtra("key_service_type", -1);

                                // Looks up the currently linked accounts, so an account removed
                                // while the child screen was open is no longer found.
                                ArrayList<WebAccountListItem> WebAccountList = WebAccountManager.getInstance(this).getWebAccountList();

                                // 연동된 계정 목록과 아이디와 서비스 타입이 같다면 해당 서비스의 최상단으로 이동한다.
                                for (int i = 0; i < WebAccountList.size(); i++) {
                                    WebAccountListItem item = WebAccountList.get(i);

                                    // The first account whose name and service type both match is
                                    // reopened at its top level. The return skips the finish()
                                    // that follows the loop.
                                    if (item.name.equals(strAccountId) && item.serviceType == nServiceType) {

                                        Intent intent = new Intent(this, OfficeFileBrowser.class);
                                        intent.putExtra("key_storage_type", 2);
                                        intent.putExtra("key_service_type", item.serviceType);
                                        intent.putExtra("key_account_id", item.name);
                                        intent.putExtra("key_account_token1", item.authToken1);
                                        intent.putExtra("key_account_token2", item.authToken2);
                                        intent.putExtra("key_is_account", item.isAccount);

                                        startActivityForResult(intent, Request.DIALOG_MAIN_CLOUDS);
                                        return;
                                    }
                                }
                                // 이도저도 아니면 종료
                                finish();
                                break;
                            case 3:
                                Intent allTypeIntent = new Intent(this, AllTypesListActivity.class);
                                startActivityForResult(allTypeIntent, Request.DIALOG_MAIN_ALLTYPES);
                                break;
                            case 4:
                                Intent docTypeIntent = new Intent(this, TypesMainActivity.class);
                                startActivityForResult(docTypeIntent, Request.DIALOG_MAIN_TYPES);
                                break;
                            case 5:
                                Intent favoriteIntent = new Intent(this, FavoriteListActivity.class);
                                startActivityForResult(favoriteIntent, Request.DIALOG_MAIN_FAVORITE);
                                break;
                            default:
                                finish();
                                break;
                        }
                        break;
                    // Reopens local browsing at the returned folder and forwards the returned file
                    // name with it. A null or empty folder closes this activity instead.
                    case Result.RESULT_GOTO_FOLDER:
                        strPath = data.getStringExtra("key_storage_path");
                        String strFile = data.getStringExtra("key_storage_file");
                        if (strPath != null && strPath.length() != 0) {
                            Intent curIntent = new Intent(this, OfficeFileBrowser.class);
                            curIntent.putExtra("key_storage_type", 1);
                            curIntent.putExtra("key_storage_path", strPath);
                            curIntent.putExtra("key_storage_file", strFile);
                            startActivityForResult(curIntent, Request.DIALOG_MAIN_BROWSER);
                        } else {
                            finish();
                        }
                        break;
                    // Any other result, such as a cancel from the back key, closes this dispatcher
                    // so the user is not left on an empty screen.
                    default :
                        finish();
                        break;
                }
                break;
            case Request.DIALOG_TEMPLATE_LIST:
                // A chosen template and its folder are passed to openNewForm. The return keeps the
                // finish() below from closing the activity that openNewForm may have just
                // launched.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String strTemplate = data.getStringExtra("key_template_file");
                    String strFilePath = data.getStringExtra("key_current_folder");

                    int nContentType = data.getIntExtra("key_content_type", -1);
                    openNewForm(nContentType, strFilePath, strTemplate);
                    return;
                }
                finish();
                break;
            // This branch also receives DIALOG_OPEN_DOCUMENT, so the activity closes once the
            // launched editor returns.
            default:
                finish();
                break;
        }
    }
}
