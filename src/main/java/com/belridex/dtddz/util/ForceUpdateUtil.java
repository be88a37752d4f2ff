/*
 * Downloads an update package over HTTP on one background thread, shows its progress in a dialog
 * that cannot be cancelled, then checks the file and opens the system package installer. The path
 * runs from showDownloadProgressDialog to startDownload, whose worker posts progress and the final
 * result to the main thread, where installApk runs. installApk rejects missing, tiny, unreadable
 * or differently signed packages. On Android 8.0+ without install permission it saves the path
 * before opening settings, and onActivityResult or checkPendingInstall later resumes it. Every
 * failure shows a toast and calls AppActivity.dotForFoceUpdate(11).
 */
package com.belridex.dtddz.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.javascript.AppActivity;

public class ForceUpdateUtil {
    private static final String TAG = "ForceUpdateUtil";
    
    /**
     * Preference file and key for the absolute path of a downloaded package waiting on install
     * permission; unlike pendingInstallFile it survives the process being killed while the user is
     * in settings.
     */
    private static final String PREF_NAME = "ForceUpdatePrefs";
    private static final String KEY_PENDING_APK_PATH = "pending_apk_path";
    /**
     * Passed to startActivityForResult for the unknown-sources settings screen; the host activity
     * must forward results to onActivityResult, which acts only on this value.
     */
    public static final int REQUEST_CODE_INSTALL_PERMISSION = 1001;
    // 存储权限请求码
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 1002;
    
    /**
     * A single worker means several downloads started on one instance run one after another, never
     * at the same time; after shutdown, new execute calls are rejected.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Every view update and install step from the worker is posted through this handler, so they
     * run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * In-memory copy of the pending package, used by onActivityResult when the saved preference
     * path is missing or invalid; clearPendingApkPath resets it together with the preference.
     */
    private File pendingInstallFile = null;
    private Context pendingContext = null;
    
    public ForceUpdateUtil() {
    }
    
    /**
     * Creates and shows a dialog, so it expects to be called on the main thread. The dialog cannot
     * be cancelled, so it stays until the worker posts its final result and dismisses it.
     */
    public void showDownloadProgressDialog(Context context, String downloadUrl, String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("安装包下载中");
        builder.setCancelable(false);
        
        View dialogView = createProgressDialogView(context);
        // These lookups depend on the framework ids that createProgressDialogView assigns;
        // changing an id in one place and not the other makes these null.
        ProgressBar progressBar = dialogView.findViewById(android.R.id.progress);
        TextView textView = dialogView.findViewById(android.R.id.text1);
        
        progressBar.setMax(100);
        progressBar.setProgress(0);
        textView.setText("正在下载... 0%");
        
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        
        startDownload(context, downloadUrl, fileName, dialog, progressBar, textView);
    }
    
    private View createProgressDialogView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels, e.g. density 3.0 gives 60 px of padding on each side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        
        TextView textView = new TextView(context);
        textView.setId(android.R.id.text1);
        textView.setText("正在下载... 0%");
        textView.setTextSize(14);
        layout.addView(textView);
        
        View spacer = new View(context);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (10 * context.getResources().getDisplayMetrics().density));
        layout.addView(spacer, spacerParams);
        
        // The horizontal style is what gives a determinate bar; the default style is a spinner
        // that ignores setMax and setProgress.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(android.R.id.progress);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(progressBar, progressParams);
        
        return layout;
    }
    
    private void startDownload(final Context context, final String downloadUrl, final String fileName,
                              final AlertDialog dialog, final ProgressBar progressBar, final TextView textView) {
        // Relative to the app's external files directory, e.g. fileName "game.apk" ends up at
        // <externalFilesDir>/dt/game.apk.
        String filePathStr = "/dt/" + fileName;
        
        Log.i(TAG, "DownloadAPK Start ");
        
        // All network and file work happens on the executor; results leave it only through
        // mainHandler posts, never by touching views directly.
        executorService.execute(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            boolean downloadSuccess = false;
            String errorMessage = null;
            File installFile = null;
            
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Connect gives up after 10 s, and each blocking read after 30 s without data;
                // either throws an IOException handled below.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                
                int responseCode = connection.getResponseCode();
                // Any status other than 200 skips the body and becomes an error message that is
                // shown in the toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the length is unknown. Replacing it with 1
                    // avoids dividing by zero, so progress jumps to 100: 8192 * 100 / 1 = 819200,
                    // clamped to 100.
                    int fileLength = connection.getContentLength();
                    if (fileLength <= 0) {
                        fileLength = 1;
                    }
                    
                    inputStream = new BufferedInputStream(connection.getInputStream());
                    
                    // Null here means external storage is unavailable; that becomes an error and
                    // nothing is written.
                    File externalFilesDir = context.getExternalFilesDir(null);
                    if (externalFilesDir != null) {
                        String fullPath = externalFilesDir.getPath() + filePathStr;
                        installFile = new File(fullPath);
                        
                        // An existing file from an earlier download is reused; the
                        // FileOutputStream below truncates it, so old bytes never mix with new
                        // ones.
                        if (!installFile.exists()) {
                            File parentDir = installFile.getParentFile();
                            if (parentDir != null && !parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            installFile.createNewFile();
                        }
                        
                        outputStream = new FileOutputStream(installFile);
                        
                        byte[] buffer = new byte[8192];
                        long totalBytesRead = 0;
                        int bytesRead;
                        
                        // Example: fileLength 1,000,000 and 250,000 bytes read gives 250,000 * 100
                        // / 1,000,000 = 25. The product is a long, so large files cannot overflow
                        // int.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            totalBytesRead += bytesRead;
                            
                            final int progress = fileLength > 0 ? (int) (totalBytesRead * 100 / fileLength) : 0;
                            final int finalProgress = Math.min(progress, 100);
                            
                            // One post per read of up to 8 KB, so fast downloads queue many small
                            // UI updates.
                            mainHandler.post(() -> {
                                Log.i(TAG, "onProgressUpdate " + finalProgress);
                                // Posts that arrive after the dialog has been dismissed are
                                // dropped instead of touching its views.
                                if (dialog != null && dialog.isShowing()) {
                                    progressBar.setProgress(finalProgress);
                                    textView.setText("正在下载... " + finalProgress + "%");
                                }
                            });
                            
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        
                        outputStream.flush();
                        // Success means the stream reached its end without an IOException; the
                        // size and archive checks in installApk are what judge the file's
                        // contents.
                        downloadSuccess = true;
                    } else {
                        errorMessage = "无法获取存储目录";
                    }
                } else {
                    errorMessage = "服务器响应错误: " + responseCode;
                }
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "下载失败: " + e.getMessage();
            } finally {
                // Each resource is closed in its own try, so a failure closing one still lets the
                // others close and the connection disconnect.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            
            // Copied into effectively final locals because the lambda below cannot capture the
            // reassigned variables.
            final boolean success = downloadSuccess;
            final File finalInstallFile = installFile;
            final String finalErrorMessage = errorMessage;
            
            // The result is handled on the main thread: the dialog is closed first, then the code
            // installs or reports the failure.
            mainHandler.post(() -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                
                if (success && finalInstallFile != null && finalInstallFile.exists()) {
                    Log.i(TAG, "下载任务执行完成");
                    installApk(finalInstallFile, context);
                } else {
                    Log.e(TAG, "下载失败: " + (finalErrorMessage != null ? finalErrorMessage : "未知错误"));
                    Toast.makeText(context, finalErrorMessage != null ? finalErrorMessage : "下载失败", Toast.LENGTH_LONG).show();
                    AppActivity.dotForFoceUpdate(11);
                }
            });
        });
    }
    
    /**
     * Stops accepting new tasks but lets a running download finish and post its result; later
     * showDownloadProgressDialog calls on this instance are rejected.
     */
    public void shutdown() {
        if (executorService == null || executorService.isShutdown()) {
            return;
        }
        executorService.shutdown();
    }
    
    /**
     * Checks in order: existence, size, archive parse with signature match, then install
     * permission on API 26+. Each rejection goes through showErrorAndNotify, and the cheap checks
     * run before the archive parse.
     */
    private void installApk(File file, Context context) {
        if (file == null || !file.exists()) {
            Log.d(TAG, "更新失败！未找到安装包");
            showErrorAndNotify(context, "未找到安装包");
            return;
        }
        
        // Files under 1024 bytes are rejected before PackageManager is asked to parse them.
        if (file.length() < 1024) {
            Log.d(TAG, "更新失败！安装包文件异常");
            showErrorAndNotify(context, "安装包文件异常");
            return;
        }
        
        if (!isValidApk(context, file)) {
            Log.d(TAG, "更新失败！安装包验证失败");
            showErrorAndNotify(context, "安装包验证失败，请重新下载");
            return;
        }
        
        Log.i(TAG, "准备调起安装界面，文件路径: " + file.getAbsolutePath());
        
        // canRequestPackageInstalls exists only from API 26; older systems go straight to the
        // installer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                showInstallPermissionDialog(context, file);
                return;
            }
        }
        
        doInstallApk(file, context);
    }
    
    /**
     * Parses the archive's signatures and reads this app's own, returning true only if the two
     * sets match. Any exception, such as a parse failure, returns false instead of propagating.
     */
    private boolean isValidApk(Context context, File file) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    file.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            return sameSignatures(packageInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            Log.e(TAG, "验证APK失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Comparing as sets ignores order and duplicates: archive {A,B} against installed {B,A}
     * matches, {A} against {A,B} does not. Null or empty arrays never match.
     */
    private static boolean sameSignatures(Signature[] archive, Signature[] installed) {
        if (archive == null || installed == null || archive.length == 0 || installed.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(archive)).equals(new HashSet<>(Arrays.asList(installed)));
    }
    
    /**
     * The file is saved in memory and in preferences before the dialog appears, so a process
     * killed while the user is in settings still leaves a path for checkPendingInstall.
     */
    private void showInstallPermissionDialog(Context context, File file) {
        this.pendingInstallFile = file;
        this.pendingContext = context;
        
        savePendingApkPath(context, file.getAbsolutePath());
        
        new AlertDialog.Builder(context)
                .setTitle("需要安装权限")
                .setMessage("安装新版本需要开启\"允许安装未知来源应用\"权限，请在设置中开启后返回继续安装。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        
                        // Only an Activity can deliver a result to onActivityResult. Other
                        // contexts need FLAG_ACTIVITY_NEW_TASK and get no result, so resuming is
                        // left to checkPendingInstall.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "跳转设置页面失败: " + e.getMessage());
                        Toast.makeText(context, "无法打开设置页面，请手动开启权限", Toast.LENGTH_LONG).show();
                        // Pending state is cleared when settings cannot open, so a later
                        // checkPendingInstall will not start an install the user never continued.
                        clearPendingApkPath(context);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    clearPendingApkPath(context);
                    AppActivity.dotForFoceUpdate(11);
                })
                .setCancelable(false)
                .show();
    }
    
    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so
     * getPendingApkPath in the same process sees the path immediately.
     */
    private void savePendingApkPath(Context context, String path) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_PENDING_APK_PATH, path).apply();
    }
    
    private String getPendingApkPath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_PENDING_APK_PATH, null);
    }
    
    private void clearPendingApkPath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().remove(KEY_PENDING_APK_PATH).apply();
        // The in-memory copy is cleared along with the preference, so neither fallback in
        // onActivityResult can fire a second time.
        pendingInstallFile = null;
        pendingContext = null;
    }
    
    /**
     * resultCode is not read; permission is checked again with canRequestPackageInstalls. The
     * saved path is tried first, then the in-memory file, and each is validated again. Pending
     * state is cleared before installing, so checkPendingInstall on resume cannot launch the
     * installer twice.
     */
    public void onActivityResult(int requestCode, int resultCode, Context context) {
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (context.getPackageManager().canRequestPackageInstalls()) {
                    String path = getPendingApkPath(context);
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists() && isValidApk(context, file)) {
                            Log.i(TAG, "权限已授予，继续安装APK");
                            clearPendingApkPath(context);
                            doInstallApk(file, context);
                            return;
                        }
                    }
                    if (pendingInstallFile != null && pendingInstallFile.exists()
                            && isValidApk(context, pendingInstallFile)) {
                        Log.i(TAG, "权限已授予，继续安装APK（内存）");
                        // Held in a local because clearPendingApkPath sets the field to null.
                        File file = pendingInstallFile;
                        clearPendingApkPath(context);
                        doInstallApk(file, context);
                        return;
                    }
                }
                
                // Reached when permission is still denied or neither candidate file passes
                // validation.
                Log.w(TAG, "安装权限未授予或APK文件不存在");
                clearPendingApkPath(context);
                Toast.makeText(context, "需要安装权限才能更新应用", Toast.LENGTH_LONG).show();
                AppActivity.dotForFoceUpdate(11);
            }
        }
    }
    
    /**
     * A grant only logs; the caller must start the download again. An empty grantResults, as when
     * the request is interrupted, counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "存储权限已授予");
            } else {
                Log.w(TAG, "存储权限被拒绝");
                // 检查是否应该显示权限说明
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 用户选择了"不再询问"，需要引导到设置页面
                        showStoragePermissionGuideDialog(activity);
                    } else {
                        Toast.makeText(context, "需要存储权限才能下载更新", Toast.LENGTH_LONG).show();
                        AppActivity.dotForFoceUpdate(11);
                    }
                } else {
                    Toast.makeText(context, "需要存储权限才能下载更新", Toast.LENGTH_LONG).show();
                    AppActivity.dotForFoceUpdate(11);
                }
            }
        }
    }
    
    /**
     * Opens this app's details screen and, if that fails, the general settings screen; only when
     * both fail is the failure reported. Cancelling reports at once.
     */
    public void showStoragePermissionGuideDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("需要存储权限")
                .setMessage("下载和安装更新包需要存储权限。请在应用设置中开启\"文件和媒体\"或\"存储\"权限，然后返回重试。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_CODE_STORAGE_PERMISSION);
                        Log.i(TAG, "已跳转到应用设置页面");
                    } catch (Exception e) {
                        Log.e(TAG, "跳转设置页面失败: " + e.getMessage());
                        try {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(activity, "无法打开设置页面，请手动在应用设置中开启存储权限", Toast.LENGTH_LONG).show();
                            AppActivity.dotForFoceUpdate(11);
                        }
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    Log.w(TAG, "用户取消开启存储权限");
                    Toast.makeText(activity, "无法进行更新，需要存储权限", Toast.LENGTH_LONG).show();
                    AppActivity.dotForFoceUpdate(11);
                })
                .setCancelable(false)
                .show();
    }
    
    /**
     * True means the download may proceed. False means a rationale dialog or a system request is
     * already showing, and the outcome arrives later through onRequestPermissionsResult.
     */
    public boolean checkStoragePermission(Activity activity) {
        // Android 10 (API 29) 及以上版本，使用 Scoped Storage，不需要存储权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return true;
        }
        
        // Android 6.0 (API 23) 及以上版本需要检查存储权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
                    != PackageManager.PERMISSION_GRANTED) {
                // 检查是否应该显示权限说明
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showStoragePermissionRationale(activity);
                } else {
                    ActivityCompat.requestPermissions(activity, 
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
                            REQUEST_CODE_STORAGE_PERMISSION);
                }
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * "Grant" asks the system again, and its answer arrives in onRequestPermissionsResult; cancel
     * reports the failure directly.
     */
    private void showStoragePermissionRationale(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("需要存储权限")
                .setMessage("下载更新包需要存储权限，请授予权限以继续更新。")
                .setPositiveButton("授予权限", (dialog, which) -> {
                    ActivityCompat.requestPermissions(activity, 
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
                            REQUEST_CODE_STORAGE_PERMISSION);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    Toast.makeText(activity, "需要存储权限才能下载更新", Toast.LENGTH_LONG).show();
                    AppActivity.dotForFoceUpdate(11);
                })
                .setCancelable(false)
                .show();
    }
    
    /**
     * Before API 26, installing from unknown sources is not a per-app permission, so this reports
     * true.
     */
    public boolean hasInstallPermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }
    
    /**
     * Meant to be called when the host returns to the foreground. It acts only when a path is
     * saved and permission is now granted; if permission is still missing, the path is kept for
     * the next call. An invalid file is cleared with only a log entry and no toast.
     */
    public void checkPendingInstall(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String path = getPendingApkPath(context);
            if (path != null && context.getPackageManager().canRequestPackageInstalls()) {
                File file = new File(path);
                if (file.exists() && isValidApk(context, file)) {
                    Log.i(TAG, "检测到待安装APK，权限已授予，继续安装");
                    clearPendingApkPath(context);
                    doInstallApk(file, context);
                } else {
                    Log.w(TAG, "待安装APK文件不存在");
                    clearPendingApkPath(context);
                }
            }
        }
    }
    
    private void doInstallApk(File file, Context context) {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            Uri fileUri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // The authority must match a provider declared in the manifest; a file outside its
                // configured paths makes this throw IllegalArgumentException, caught below.
                fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        file
                );
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }
            
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(installIntent);
            Log.i(TAG, "已调起安装界面");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "FileProvider配置错误: " + e.getMessage());
            e.printStackTrace();
            showErrorAndNotify(context, "安装失败：应用配置错误");
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "未找到安装程序: " + e.getMessage());
            e.printStackTrace();
            showErrorAndNotify(context, "安装失败：未找到安装程序");
        } catch (SecurityException e) {
            Log.e(TAG, "权限不足: " + e.getMessage());
            e.printStackTrace();
            showErrorAndNotify(context, "安装失败：权限不足");
        } catch (Exception e) {
            Log.e(TAG, "安装APK失败: " + e.getMessage());
            e.printStackTrace();
            showErrorAndNotify(context, "安装失败: " + e.getMessage());
        }
    }
    
    /**
     * Shared failure path: a long toast, then AppActivity.dotForFoceUpdate(11). Every caller in
     * this class runs on the main thread, which the toast needs.
     */
    private void showErrorAndNotify(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        AppActivity.dotForFoceUpdate(11);
    }
}
