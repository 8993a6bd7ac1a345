/*
 * Sends the app's back-end requests and displays remote images, all through one shared instance
 * that a holder class builds lazily. Each request method wraps its arguments in a params object
 * and adds a sign, computed either over a sorted key map or over the object's JSON. It puts that
 * JSON in an "entity" form field next to an "eventType" field naming the operation, and posts both
 * to one server address. The constructor sets the connect timeout and configures the shared image
 * loader and the display options the image methods use, so SmlApplication.mContext must be set
 * before first use. Calls return at once, and replies reach the caller only through the handler it
 * passes.
 */
package com.solrotec.sml.net;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.model.database.AddRemind;
import com.solrotec.sml.model.database.Remind;
import com.solrotec.sml.model.params.AddNotice;
import com.solrotec.sml.model.params.AddNoticeParams;
import com.solrotec.sml.model.params.AddRemindParams;
import com.solrotec.sml.model.params.AddressUpdateParams;
import com.solrotec.sml.model.params.BaseListParams;
import com.solrotec.sml.model.params.BaseParams;
import com.solrotec.sml.model.params.BaseParamsUserNo;
import com.solrotec.sml.model.params.BaseParamsUserNoStartLimit;
import com.solrotec.sml.model.params.BaseParamsUserNoStartLimitConds;
import com.solrotec.sml.model.params.BidsDetailsParams;
import com.solrotec.sml.model.params.Case;
import com.solrotec.sml.model.params.CaseAddParams;
import com.solrotec.sml.model.params.CaseManQueryParams;
import com.solrotec.sml.model.params.CaseProcessQueryParams;
import com.solrotec.sml.model.params.CaseProcessSearchParams;
import com.solrotec.sml.model.params.CheckCodeParams;
import com.solrotec.sml.model.params.CommCond;
import com.solrotec.sml.model.params.CommOrders;
import com.solrotec.sml.model.params.Conds;
import com.solrotec.sml.model.params.CooperEditParams;
import com.solrotec.sml.model.params.CooperQueryParams;
import com.solrotec.sml.model.params.CooperSearchParams;
import com.solrotec.sml.model.params.CooperStatusChangeParams;
import com.solrotec.sml.model.params.Cooperation;
import com.solrotec.sml.model.params.CooperationAddParams;
import com.solrotec.sml.model.params.CooperationEdit;
import com.solrotec.sml.model.params.CooperationParams;
import com.solrotec.sml.model.params.CourtDetailsParams;
import com.solrotec.sml.model.params.CourtListParams;
import com.solrotec.sml.model.params.CourtMobileParams;
import com.solrotec.sml.model.params.CourtNoticeQueryDeleteParams;
import com.solrotec.sml.model.params.CourtSearchParams;
import com.solrotec.sml.model.params.DependLisParams;
import com.solrotec.sml.model.params.HallMobileWorkParams;
import com.solrotec.sml.model.params.HxSearchParams;
import com.solrotec.sml.model.params.HxUserInfoParams;
import com.solrotec.sml.model.params.ImageDelParams;
import com.solrotec.sml.model.params.LawNewsQueryParams;
import com.solrotec.sml.model.params.LawNewsSearchParams;
import com.solrotec.sml.model.params.LoginParams;
import com.solrotec.sml.model.params.RegisterCodeParams;
import com.solrotec.sml.model.params.RegisterLawerParams;
import com.solrotec.sml.model.params.RegisterLawerUser;
import com.solrotec.sml.model.params.RemindAddParams;
import com.solrotec.sml.model.params.RemindListParams;
import com.solrotec.sml.model.params.RemindQueryDeleteParams;
import com.solrotec.sml.model.params.SetPwdParams;
import com.solrotec.sml.model.params.SetPwdUser;
import com.solrotec.sml.model.params.TaskAddEditParams;
import com.solrotec.sml.model.params.TaskListParams;
import com.solrotec.sml.model.params.TaskQueryDeleteParams;
import com.solrotec.sml.model.params.TaskStatusParams;
import com.solrotec.sml.model.params.UploadImageParams;
import com.solrotec.sml.model.params.User;
import com.solrotec.sml.model.params.UserSexUpdateParams;
import com.solrotec.sml.model.params.UserUpdateParams;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.utils.BitmapUtil;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.MD5Util;
import com.solrotec.sml.utils.NetWorkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The constructor is private, so only the holder creates an instance, and every caller of
 * getNetManger shares it, together with its one HTTP client and one Gson.
 */
public class NetManger {

    /**
     * One client serves all requests, so the connect timeout set in the constructor applies to
     * each post. Posts are asynchronous and report to the handler given with each call.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Serializes params both to compute the sign and to fill the entity field. It is created after
     * initImageLoader has run.
     */
    private Gson mGson;

    private NetManger() {
        // 30000 ms is 30 seconds allowed to establish a connection. Other timeouts stay at the
        // client's own setting.
        httpClient.setConnectTimeout(30000);
        // The image display options are static fields assigned here, so the image methods rely on
        // this constructor having run. Getting the instance through getNetManger guarantees that.
        initImageLoader();
        mGson = new Gson();
    }

    /** The back end's address: the sml.server setting, else the given address. */
    private static String serverUrl() {
        // The property is read on every request rather than cached, so changing it sends later
        // posts elsewhere without rebuilding the singleton.
        return System.getProperty("sml.server", "http://app.lawservice.example/outside");
    }

    /**
     * The holder class is initialized on the first call, which creates the instance. The JVM runs
     * that initialization once, so concurrent first callers still get the same object.
     */
    public static NetManger getNetManger() {
        return NetMangerHolder.instance;
    }

    private static class NetMangerHolder {
        private static NetManger instance = new NetManger();
    }

    /**
     * Assigned by initImageLoader. They are static although the singleton owns them, so they hold
     * whatever the most recent initImageLoader call built.
     */
    private static ImageLoader mImageLoader;
    private static DisplayImageOptions mOptions;
    private static DisplayImageOptions mloadAvatarOptions;
    private static DisplayImageOptions mloadEditAvatarOptions;
    private static DisplayImageOptions mRawOptions;

    /**
     * Public, and also called by the constructor. It reads SmlApplication.mContext for the cache
     * directory, the disk cache and the downloader, so that context must already exist.
     */
    public void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(SmlApplication.mContext);
        DebugLog.d("---initImageLoader cacheDir==" + cacheDir.getPath());
        // Decoded images kept in memory are capped at 480 by 800, and three loader threads take
        // tasks in FIFO order. The memory cache may use 10 percent of the app's available memory,
        // and denying multiple sizes keeps one cached bitmap per URI. The disk cache is given the
        // same limits twice, 500 * 1024 * 1024 = 524,288,000 bytes and 300 files, and it names
        // files by URL hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SmlApplication.mContext)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(10)
                .discCache(DefaultConfigurationFactory.createDiskCache(SmlApplication.mContext,
                        new HashCodeFileNameGenerator(), 500 * 1024 * 1024, 300))
                .discCacheSize(500 * 1024 * 1024)
                .discCacheFileCount(300)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(SmlApplication.mContext))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with any other
        // code in the process that uses ImageLoader.getInstance().
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        // General images are cached in memory and on disk and ignore EXIF orientation. They are
        // downsampled only by powers of two (1/2, 1/4 and so on) rather than to an exact fit, and
        // decoded at ARGB_8888, four bytes per pixel.
        mOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        // Avatars show default_avatar while loading, for an empty URI and on failure. They decode
        // at RGB_565, two bytes per pixel with no alpha, which is half the memory of ARGB_8888.
        mloadAvatarOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mRawOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true).build();
    }

    /**
     * Uses the avatar options, so a null or empty URL leaves the default avatar in place rather
     * than a blank view.
     */
    public void loadAvatarImage(String image_url, ImageView imageView) {
        loadImage(imageView, image_url, mloadAvatarOptions);
    }


    /**
     * The general options set no empty-URI image, so a null or empty URL leaves the view empty
     * after loadImage has cleared it.
     */
    public void loadCommonImage(String image_url, ImageView imageView) {
        loadImage(imageView, image_url, mOptions);
    }

    /**
     * Touches the view directly, so it has to run on the main thread, as Android views and the
     * loader's displayImage require.
     */
    public void loadImage(ImageView imageView, String image_url,
                          DisplayImageOptions displayImageOptions) {
        // Clears the previous picture first. With resetViewBeforeLoading(false) the loader would
        // otherwise leave a reused view showing its old image until the new one arrives.
        imageView.setImageBitmap(null);
        mImageLoader.displayImage(image_url, imageView, displayImageOptions);
    }

    /**
     * This is the one request method that checks connectivity. When offline it returns without
     * posting and without calling the handler, so the caller must not wait for a callback.
     */
    public void login(User user, ResponseHandlerInterface
            responseHandlerInterface) {

        if (!NetWorkUtils.isNetworkConnected()) {
            return;
        }
        // Each request carries its operation name in the eventType form field, and all of them go
        // to the same server address.
        RequestParams params = new RequestParams("eventType",
                "sapp.user.login");
        LoginParams loginParams = new LoginParams(user);
        // Logged before setSign is called, so this JSON is the payload before the sign is added.
        DebugLog.i(mGson.toJson(loginParams));

        // A TreeMap keeps its keys sorted, so these entries are held as inputCharset, signType,
        // user whatever order they are put in. The sign covers the user object inside this map,
        // not the whole LoginParams.
        SortedMap<String, Object> map = new TreeMap<>();
        map.put("signType", "MD5");
        map.put("inputCharset", "UTF-8");
        map.put("user", user);

        // If signing throws, the error is only printed and the entity is still posted without
        // setSign having been called.
        try {
            loginParams.setSign(MD5Util.sign(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Serialized after setSign, so the posted JSON carries the sign.
        params.put("entity", mGson.toJson(loginParams));

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Unlike login, this posts without a connectivity check. The sign covers the same three-key
     * map, with the lawyer user in place of the login user.
     */
    public void registerForLawer(RegisterLawerUser user,
                                 ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.user.lawyer.register");
        RegisterLawerParams registerLawerParams = new RegisterLawerParams();
        registerLawerParams.setUser(user);

        SortedMap<String, Object> map = new TreeMap<>();
        map.put("signType", "MD5");
        map.put("inputCharset", "UTF-8");
        map.put("user", user);

        try {
            registerLawerParams.setSign(MD5Util.sign(map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("entity", mGson.toJson(registerLawerParams));
        DebugLog.i(mGson.toJson(registerLawerParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Signs a map of inputCharset, mobile and signType built by getSignMap, so the sign covers
     * only the mobile number.
     */
    public void sendCode(String mobile,
                         ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.sms.validateNO.regSend");
        RegisterCodeParams registerCodeParams = new RegisterCodeParams(mobile);
        try {
            registerCodeParams.setSign(MD5Util.sign(getSignMap("mobile", mobile)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(registerCodeParams));
        // Logs a fresh params object built from the mobile alone, so the logged JSON lacks the
        // sign that the posted entity carries.
        DebugLog.i(mGson.toJson(new RegisterCodeParams(mobile)));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Builds the common sorted sign map. With the key mobile it holds inputCharset, mobile,
     * signType in that order. Callers may add further keys, which the TreeMap places by name. A
     * duplicate key replaces the earlier value, so passing signType or inputCharset as the key
     * overrides the fixed entry.
     */
    private SortedMap<String, Object> getSignMap(String key, Object value) {
        SortedMap<String, Object> map = new TreeMap<>();
        map.put("signType", "MD5");
        map.put("inputCharset", "UTF-8");
        map.put(key, value);
        return map;
    }

    /**
     * Same shape as sendCode under a different eventType. The two event names differ in case,
     * validateNO against validateNo, so copy them character for character.
     */
    public void sendCodeForgetPwd(String mobile,
                                  ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.sms.validateNo.pwdSend");
        SortedMap<String, Object> map = getSignMap("mobile", mobile);
        RegisterCodeParams registerCodeParams = new RegisterCodeParams(mobile);
        try {
            registerCodeParams.setSign(MD5Util.sign(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(registerCodeParams));
        DebugLog.i(mGson.toJson(new RegisterCodeParams(mobile)));

        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    public void checkCode(CheckCodeParams checkCodeParams,
                          ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.sms.validateNo.check");
        // Adding validateNo gives the sorted order inputCharset, mobile, signType, validateNo.
        // setSign then writes onto the caller's object, which is serialized whole.
        SortedMap<String, Object> map = getSignMap("mobile", checkCodeParams.getMobile());
        map.put("validateNo", checkCodeParams.getValidateNo());
        try {
            checkCodeParams.setSign(MD5Util.sign(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(checkCodeParams));
        DebugLog.i(mGson.toJson(checkCodeParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    /**
     * Signs a map holding only the user under the key user. Unlike the calls around it, it does
     * not log the entity.
     */
    public void reSetPwd(SetPwdUser user,
                         ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.user.password.forget");
        SortedMap<String, Object> map = getSignMap("user", user);
        SetPwdParams setPwdParams = new SetPwdParams(user);
        try {
            setPwdParams.setSign(MD5Util.sign(map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("entity", mGson.toJson(setPwdParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Signs the JSON string of a default params object rather than a map. None of its fields come
     * from caller input.
     */
    public void getAdList(
            ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.advert.list");
        BaseParamsUserNoStartLimit baseParamsWithUserNo = new BaseParamsUserNoStartLimit();

        try {
            // The string handed to sign is serialized before setSign, so the sign covers the
            // object as it stood before its own sign was set.
            baseParamsWithUserNo
                    .setSign(MD5Util.sign(mGson.toJson(baseParamsWithUserNo)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(baseParamsWithUserNo));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * One eventType serves both add and edit, and isAdd picks the payload. True sends addRemind
     * and never reads remind; false sends remind and never reads addRemind.
     */
    public void remindAddEdit(Remind remind,
                              ResponseHandlerInterface responseHandlerInterface,
                              boolean isAdd, AddRemind addRemind) {

        RequestParams params = new RequestParams("eventType",
                "sapp.remind.edit");

        if (!isAdd) {


            RemindAddParams remindAddParams = new RemindAddParams();
            remindAddParams.setRemind(remind);

            // Captured before setSign, so the sign covers the JSON without itself. The entity is
            // serialized again afterwards so that it includes the sign.
            String jsonStr = mGson.toJson(remindAddParams);
            try {
                remindAddParams.setSign(MD5Util.sign(jsonStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("entity", mGson.toJson(remindAddParams));
        } else {
            AddRemindParams addRemindParams = new AddRemindParams();
            addRemindParams.setRemind(addRemind);

            String jsonStr = mGson.toJson(addRemindParams);
            try {
                addRemindParams.setSign(MD5Util.sign(jsonStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("entity", mGson.toJson(addRemindParams));
        }
        // RequestParams.toString renders the form fields, so the log shows both eventType and the
        // signed entity.
        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Wraps the notice and signs its JSON string the same way the edit branch of remindAddEdit
     * does. One eventType serves both adding and editing.
     */
    public void noticeAddEdit(AddNotice notice,
                              ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.courtnotice.addoredit");


        AddNoticeParams addNoticeParams = new AddNoticeParams();
        addNoticeParams.setCourtNotice(notice);

        String jsonStr = mGson.toJson(addNoticeParams);
        try {
            addNoticeParams.setSign(MD5Util.sign(jsonStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(addNoticeParams));
        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Uses the same params class and signing as remindDeleteRemind. Only the eventType decides
     * whether the reminder is read or deleted, so keep the two event names distinct when editing.
     */
    public void remindQuery(String remindNo,
                            ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.remind.query");

        RemindQueryDeleteParams remindQueryDeleteParams = new RemindQueryDeleteParams(
                remindNo);
        try {
            remindQueryDeleteParams.setSign(MD5Util.sign(mGson
                    .toJson(remindQueryDeleteParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(remindQueryDeleteParams));

        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    public void remindDeleteRemind(String remindNo,
                                   ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.remind.del");

        RemindQueryDeleteParams remindQueryDeleteParams = new RemindQueryDeleteParams(
                remindNo);
        try {
            remindQueryDeleteParams.setSign(MD5Util.sign(mGson
                    .toJson(remindQueryDeleteParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(remindQueryDeleteParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Requests the page chosen by index, sorted by remindTime descending, so the latest reminder
     * time comes first.
     */
    public void remindgetList(int index,
                              ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.remind.list");

        RemindListParams remindListParams = new RemindListParams();
        remindListParams.setIndex(index);

        CommOrders commOrders = new CommOrders("remindTime", "desc");
        ArrayList<CommOrders> commOrdersArrayList = new ArrayList<CommOrders>();
        commOrdersArrayList.add(commOrders);
        remindListParams.setOrders(commOrdersArrayList);
        // Unlike the other JSON-signed calls, the JSON is turned into a TreeMap by
        // MD5Util.jsonToMap and that map is signed, so fields are taken in key order. The call
        // sits outside the try, so anything it throws reaches the caller and nothing is posted.
        String entity = mGson.toJson(remindListParams);
        TreeMap<String, Object> jsonToMap = MD5Util.jsonToMap(entity);
        try {
            remindListParams.setSign(MD5Util.sign(jsonToMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(remindListParams));

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Wraps the one condition in a single-item list and orders by createTime ascending, oldest
     * first. The eventType is fixed, so every filter has to come through conds.
     */
    public void taskGetTaskList(CommCond conds,
                                ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.task.list");

        TaskListParams taskListParams = new TaskListParams();
        // A null conds becomes a list holding one null, not an empty list.
        List<CommCond> condsList = getCondsList(conds);
        taskListParams.setConds(condsList);

        CommOrders commOrders = new CommOrders("createTime", "ASC");
        List<CommOrders> oders = getOrdersList(commOrders);
        taskListParams.setOrders(oders);

        try {
            taskListParams.setSign(MD5Util.sign(mGson.toJson(taskListParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(taskListParams));
        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * ArrayList accepts null, so getCondsList(null) returns [null]. Each call builds a new mutable
     * list.
     */
    private List<CommCond> getCondsList(CommCond conds) {
        List<CommCond> items = new ArrayList<CommCond>();

        items.add(conds);
        return items;
    }

    /**
     * Same single-item wrapping as getCondsList, used for the sort order.
     */
    private List<CommOrders> getOrdersList(CommOrders commOrders) {
        List<CommOrders> items = new ArrayList<CommOrders>();

        items.add(commOrders);
        return items;
    }

    /**
     * The int id is sent as its decimal string, so 42 becomes "42". taskDelete builds the same
     * payload and differs only in eventType.
     */
    public void taskQueryTask(int taskNo,
                              ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.task.query");

        TaskQueryDeleteParams taskQueryDeleteParams = new TaskQueryDeleteParams(
                String.valueOf(taskNo));

        try {
            taskQueryDeleteParams
                    .setSign(MD5Util.sign(mGson.toJson(taskQueryDeleteParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(taskQueryDeleteParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    /**
     * Both numbers go into the params as given. No check of the status value happens here.
     */
    public void taskStatusChange(int taskNo, int status,
                                 ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.task.status.change");

        TaskStatusParams taskStatusParams = new TaskStatusParams(taskNo, status);
        try {
            taskStatusParams.setSign(MD5Util
                    .sign(mGson.toJson(taskStatusParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(taskStatusParams));

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Signs and posts the caller's own object, so setSign changes it in place. This goes out under
     * the task edit eventType.
     */
    public void taskAdd(TaskAddEditParams taskAddEditParams,
                        ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.task.edit");
        try {
            taskAddEditParams
                    .setSign(MD5Util.sign(mGson.toJson(taskAddEditParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(taskAddEditParams));

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void taskDelete(int taskNo,
                           ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.task.del");

        TaskQueryDeleteParams taskQueryDeleteParams = new TaskQueryDeleteParams(
                String.valueOf(taskNo));

        try {
            taskQueryDeleteParams
                    .setSign(MD5Util.sign(mGson.toJson(taskQueryDeleteParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(taskQueryDeleteParams));

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * conds and index are set before sign runs. That order is required, because the sign covers
     * the JSON as it stands at that moment.
     */
    public void courtGetList(int index, List<CommCond> conds, ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.court.list");

        CourtListParams courtListParams = new CourtListParams();


        courtListParams.setConds(conds);
        courtListParams.setIndex(index);

        sign(courtListParams);

        params.put("entity", mGson.toJson(courtListParams));
        DebugLog.i(mGson.toJson(courtListParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Signing step shared by most calls from here on: it signs the params' JSON, then stores the
     * result with setSign. Fields changed after this call are posted but not covered by the sign.
     * A failure is printed and logged, and the caller still posts the params without a sign set.
     */
    public void sign(BaseParams params) {
        try {
            params.setSign(MD5Util.sign(mGson.toJson(params)));
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e("sign err" + e.toString());
        }
    }

    /**
     * Shares court.list with courtGetList. The search text travels in CourtSearchParams alongside
     * the page index and the conditions.
     */
    public void courtSearchList(int index, String content, List<CommCond> cond, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.court.list");

        CourtSearchParams courtSearchParams = new CourtSearchParams(content);

        courtSearchParams.setConds(cond);
        courtSearchParams.setIndex(index);

        sign(courtSearchParams);
        params.put("entity", mGson.toJson(courtSearchParams));
        DebugLog.i(mGson.toJson(courtSearchParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Fetches one court by its number under the v0 event name.
     */
    public void courtDetails(int courtNo, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.court.query.v0");

        CourtDetailsParams courtDetailsParams = new CourtDetailsParams(courtNo);

        sign(courtDetailsParams);

        params.put("entity", mGson.toJson(courtDetailsParams));
        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Sets only the page index, so the conditions stay at the params' defaults.
     */
    public void caseProcessList(int index, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.caseprocess.list");

        BaseParamsUserNoStartLimitConds limitConds = new BaseParamsUserNoStartLimitConds();
        limitConds.setIndex(index);

        sign(limitConds);

        params.put("entity", mGson.toJson(limitConds));
        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    /**
     * Shares caseprocess.list with caseProcessList. The keyword carried by CaseProcessSearchParams
     * is what makes it a search.
     */
    public void caseProcessSearchList(int index, String keyWord, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.caseprocess.list");

        CaseProcessSearchParams limitConds = new CaseProcessSearchParams(keyWord);
        limitConds.setIndex(index);

        sign(limitConds);

        params.put("entity",
                mGson.toJson(limitConds));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Same default-conditions paging as caseProcessList, under the news list event.
     */
    public void lawNewsList(int index, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.news.queryList");

        BaseParamsUserNoStartLimitConds limitConds = new BaseParamsUserNoStartLimitConds();
        limitConds.setIndex(index);

        sign(limitConds);

        params.put("entity", mGson.toJson(limitConds));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * The news search reuses news.queryList, with the keyword carried by LawNewsSearchParams.
     */
    public void lawNewsQuery(int index, String keyWord, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.news.queryList");

        LawNewsSearchParams limitConds = new LawNewsSearchParams(keyWord);
        limitConds.setIndex(index);

        sign(limitConds);

        params.put("entity", mGson.toJson(limitConds));
        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    /**
     * Adds a title condition only for a non-empty keyword. TextUtils.isEmpty is true for both null
     * and "", so either one lists without a filter. No index is set, so paging stays at the
     * params' default.
     */
    public void caseMangerList(ResponseHandlerInterface responseHandlerInterface, String keyWord) {
        RequestParams params = new RequestParams("eventType",
                "sapp.caseman.list");

        BaseParamsUserNoStartLimitConds baseParams = new BaseParamsUserNoStartLimitConds();
        if (!TextUtils.isEmpty(keyWord)) {
            CommCond commCond = new CommCond("title", keyWord, 2);
            List<CommCond> commConds = new ArrayList<>();
            commConds.add(commCond);
            baseParams.setConds(commConds);
        }
        sign(baseParams);

        params.put("entity", mGson.toJson(baseParams));
        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void caseProcessQueryDetails(int no, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.caseprocess.query");

        CaseProcessQueryParams queryParams = new CaseProcessQueryParams(no);
        sign(queryParams);


        params.put("entity", mGson.toJson(queryParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void lawNewsShortUrl(int no, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.news.short.url");

        LawNewsQueryParams queryParams = new LawNewsQueryParams(no);
        sign(queryParams);


        params.put("entity", mGson.toJson(queryParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * The case is wrapped and signed whole. The addoredit eventType serves both adding and
     * editing.
     */
    public void caseManAdd(Case caseParams, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.caseman.addoredit");

        CaseAddParams caseAddParams = new CaseAddParams(caseParams);
        sign(caseAddParams);


        params.put("entity", mGson.toJson(caseAddParams));
        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * A null argument sends nothing and the handler is not called. The three personal.edit methods
     * share one eventType and differ only in the params type they send.
     */
    public void updateUserInfo(UserUpdateParams userUpdateParams, ResponseHandlerInterface responseHandlerInterface) {
        if (userUpdateParams != null) {
            RequestParams params = new RequestParams("eventType",
                    "sapp.personal.edit");
            sign(userUpdateParams);
            params.put("entity", mGson.toJson(userUpdateParams));
            DebugLog.i(params.toString());
            httpClient.post(serverUrl(), params, responseHandlerInterface);
        }
    }

    /**
     * Same null guard and eventType as updateUserInfo, carrying the address params instead.
     */
    public void updateUserArress(AddressUpdateParams addressUpdateParams, ResponseHandlerInterface responseHandlerInterface) {
        if (addressUpdateParams != null) {
            RequestParams params = new RequestParams("eventType",
                    "sapp.personal.edit");
            sign(addressUpdateParams);
            params.put("entity", mGson.toJson(addressUpdateParams));
            DebugLog.i(params.toString());
            httpClient.post(serverUrl(), params, responseHandlerInterface);
        }
    }

    /**
     * Same null guard and eventType as updateUserInfo, carrying the sex params instead.
     */
    public void updateUserInfoSex(UserSexUpdateParams userSexUpdateParams, ResponseHandlerInterface responseHandlerInterface) {
        if (userSexUpdateParams != null) {
            RequestParams params = new RequestParams("eventType",
                    "sapp.personal.edit");
            sign(userSexUpdateParams);
            params.put("entity", mGson.toJson(userSexUpdateParams));
            DebugLog.i(params.toString());
            httpClient.post(serverUrl(), params, responseHandlerInterface);
        }
    }

    /**
     * Query and delete both build CaseManQueryParams from the same number; only the eventType
     * differs.
     */
    public void caseManQueryDetails(int no, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.caseman.query");

        CaseManQueryParams queryParams = new CaseManQueryParams(no);
        sign(queryParams);
        params.put("entity", mGson.toJson(queryParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void caseManDelete(int no, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.caseman.del");

        CaseManQueryParams queryParams = new CaseManQueryParams(no);
        sign(queryParams);
        params.put("entity", mGson.toJson(queryParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * The entity is signed before the file is attached, so the sign covers only the entity JSON,
     * not the image bytes. Adding a file turns the form into a multipart body.
     */
    public void uploadImg(String path, String fileName, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.image.upload");

        UploadImageParams imageParams = new UploadImageParams();
        sign(imageParams);
        params.put("entity", mGson.toJson(imageParams));
        try {
            // Uploads the file at the path BitmapUtil returns, not the original path.
            // RequestParams.put with a File throws FileNotFoundException if that file is missing,
            // and that lands in the same catch.
            String thumbUploadPath = BitmapUtil.getThumbUploadPath(path, fileName, 640);
            params
                    .put("upload", new File(thumbUploadPath));
            DebugLog.i(thumbUploadPath + ":" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            // Without its file the upload would be posted empty, so the caller hears of a failure.
            responseHandlerInterface.sendFailureMessage(0, null, null, e);
            return;
        }
        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void courtQueryMobile(int no, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.court.hall.getMobile");

        // The hall number is set through a setter instead of a constructor argument, and this
        // happens before sign so that the sign covers it.
        CourtMobileParams courtMobileParams = new CourtMobileParams();
        courtMobileParams.setCourtHallNo(no);
        sign(courtMobileParams);
        params.put("entity", mGson.toJson(courtMobileParams));

        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * The condition list is wrapped in a Conds holder via setOneConds, whereas the court list
     * takes the list directly. The JSON therefore nests the list one object deeper.
     */
    public void cooperationList(int index, List<CommCond> conds, ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.square.list");

        CooperationParams cooperationParams = new CooperationParams();


        cooperationParams.setIndex(index);
        Conds condsList = new Conds();
        condsList.setOneConds(conds);
        cooperationParams.setConds(condsList);
        sign(cooperationParams);

        params.put("entity", mGson.toJson(cooperationParams));
        DebugLog.i(mGson.toJson(cooperationParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Both arguments go into HallMobileWorkParams unchanged and are signed with it.
     */
    public void hallMobileWork(int courtHallNo, int type, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.court.hall.mobile");

        HallMobileWorkParams hallMobileWorkParams = new HallMobileWorkParams(courtHallNo, type);
        sign(hallMobileWorkParams);

        params.put("entity", mGson.toJson(hallMobileWorkParams));

        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Reuses CourtListParams for the tender list; only the eventType separates it from
     * courtGetList.
     */
    public void getBidsList(int index, List<CommCond> conds, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.tender.list");

        CourtListParams courtListParams = new CourtListParams();


        courtListParams.setIndex(index);
        courtListParams.setConds(conds);
        sign(courtListParams);

        params.put("entity", mGson.toJson(courtListParams));
        DebugLog.i(mGson.toJson(courtListParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Fetches one tender by its square number.
     */
    public void getBidsDetails(int squareNo, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.tender.query");

        BidsDetailsParams bidsDetailsParams = new BidsDetailsParams(squareNo);


        sign(bidsDetailsParams);

        params.put("entity", mGson.toJson(bidsDetailsParams));
        DebugLog.i(mGson.toJson(bidsDetailsParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Searches under square.list. Unlike cooperationList, it sets no conditions.
     */
    public void cooperationSearchList(int index, String content, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.square.list");

        CooperSearchParams cooperSearchParams = new CooperSearchParams(content);
        cooperSearchParams.setIndex(index);


        sign(cooperSearchParams);

        params.put("entity", mGson.toJson(cooperSearchParams));
        DebugLog.i(mGson.toJson(cooperSearchParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * The map is first serialized to a JSON string and held as a string field, so inside the
     * entity it appears as escaped text within the outer JSON.
     */
    public void cooperStatusChange(int no, CommMap commMap, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.square.status.change");

        CooperStatusChangeParams cooperStatusChangeParams = new CooperStatusChangeParams(no, mGson.toJson(commMap));


        sign(cooperStatusChangeParams);

        params.put("entity", mGson.toJson(cooperStatusChangeParams));
        DebugLog.i(mGson.toJson(cooperStatusChangeParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Uses the same params class as cooperQuery; only the eventType differs.
     */
    public void cooperDelete(int no, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.square.del");

        CooperQueryParams cooperQueryParams = new CooperQueryParams(no);


        sign(cooperQueryParams);

        params.put("entity", mGson.toJson(cooperQueryParams));
        DebugLog.i(mGson.toJson(cooperQueryParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * No index or conditions are set, so the server receives the params' defaults.
     */
    public void courtNoticeList(ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.courtnotice.list");

        BaseParamsUserNoStartLimitConds limitConds = new BaseParamsUserNoStartLimitConds();

        sign(limitConds);

        params.put("entity", mGson.toJson(limitConds));
        DebugLog.i(params.toString());
        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    /**
     * Signs inline instead of calling sign(), so a failure is only printed and gets no DebugLog.e
     * line.
     */
    public void deletecourtNotice(int courtNoticeNo, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.courtnotice.del");

        CourtNoticeQueryDeleteParams courtNoticeQueryDeleteParams = new CourtNoticeQueryDeleteParams(
                courtNoticeNo);
        try {
            courtNoticeQueryDeleteParams.setSign(MD5Util.sign(mGson
                    .toJson(courtNoticeQueryDeleteParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(courtNoticeQueryDeleteParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Same payload and inline signing as deletecourtNotice; only the eventType differs.
     */
    public void queryCourtNotic(int courtNoticeNo, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.courtnotice.query");

        CourtNoticeQueryDeleteParams courtNoticeQueryDeleteParams = new CourtNoticeQueryDeleteParams(
                courtNoticeNo);
        try {
            courtNoticeQueryDeleteParams.setSign(MD5Util.sign(mGson
                    .toJson(courtNoticeQueryDeleteParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("entity", mGson.toJson(courtNoticeQueryDeleteParams));

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * The tender search reuses CooperSearchParams, the square search's params, under tender.list.
     */
    public void bidsSearchList(int index, String content, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.tender.list");

        CooperSearchParams cooperSearchParams = new CooperSearchParams(content);
        cooperSearchParams.setIndex(index);

        sign(cooperSearchParams);
        params.put("entity", mGson.toJson(cooperSearchParams));
        DebugLog.i(mGson.toJson(cooperSearchParams));
        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Sends only a default BaseParamsUserNo. mineQuery, shareInfo, cooperGetMyCooper and
     * getUserStatus post this same payload and are told apart by eventType alone.
     */
    public void mineQuery(ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.personal.query");

        BaseParamsUserNo paramsUserNo = new BaseParamsUserNo();
        sign(paramsUserNo);
        params.put("entity",
                mGson.toJson(paramsUserNo));
        httpClient.post(serverUrl(), params,
                responseHandlerInterface);
    }

    public void shareInfo(ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.load.card.html");

        BaseParamsUserNo paramsUserNo = new BaseParamsUserNo();
        sign(paramsUserNo);
        params.put("entity",
                mGson.toJson(paramsUserNo));
        httpClient.post(serverUrl(), params,
                responseHandlerInterface);
    }

    /**
     * Add and edit share the v0 addoredit eventType. They differ in the wrapper:
     * CooperationAddParams here, CooperEditParams in cooperEdit.
     */
    public void cooperAdd(Cooperation cooperation,
                          ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.square.addoredit.v0");
        CooperationAddParams cooperationAddParams = new CooperationAddParams(cooperation);
        sign(cooperationAddParams);
        params.put("entity", mGson.toJson(cooperationAddParams));

        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void cooperEdit(CooperationEdit cooperationEdit,
                           ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.square.addoredit.v0");
        CooperEditParams cooperEditParams = new CooperEditParams(cooperationEdit);
        sign(cooperEditParams);
        params.put("entity", mGson.toJson(cooperEditParams));

        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * Fetches one square entry by number; cooperDelete sends the same payload.
     */
    public void cooperQuery(int squareNo, ResponseHandlerInterface responseHandlerInterface) {

        RequestParams params = new RequestParams("eventType",
                "sapp.square.query");
        CooperQueryParams cooperQueryParams = new CooperQueryParams(squareNo);
        sign(cooperQueryParams);
        params.put("entity", mGson.toJson(cooperQueryParams));

        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void cooperGetMyCooper(ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.my.square.list");
        BaseParamsUserNo baseParamsUserNo = new BaseParamsUserNo();
        sign(baseParamsUserNo);
        params.put("entity", mGson.toJson(baseParamsUserNo));
        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }

    /**
     * Signs and posts the caller's params as given, setting their sign in place. getDependList
     * does the same under its own eventType.
     */
    public void getBaseList(BaseListParams baseListParams, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.base.list");

        sign(baseListParams);

        params.put("entity",
                mGson.toJson(baseListParams));

        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    public void getUserStatus(ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.business.validate.my.data");

        BaseParamsUserNo validateDataParams = new BaseParamsUserNo();
        sign(validateDataParams);

        params.put("entity",
                mGson.toJson(validateDataParams));

        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params,
                responseHandlerInterface);

    }

    /**
     * The keyword goes into HxSearchParams unchecked, so null or empty is passed on as is.
     */
    public void hxSearchUser(String keyWord, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.hx.user.list");

        HxSearchParams hxSearchParams = new HxSearchParams(keyWord);
        sign(hxSearchParams);

        params.put("entity",
                mGson.toJson(hxSearchParams));

        DebugLog.i(params.toString());


        httpClient.post(serverUrl(), params,
                responseHandlerInterface);

    }

    /**
     * Reuses HxSearchParams with an empty keyword under a different eventType, so its payload has
     * the same shape as hxSearchUser's.
     */
    public void hxGetContact(ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.hx.hy.user.list");

        HxSearchParams hxSearchParams = new HxSearchParams("");
        sign(hxSearchParams);

        params.put("entity",
                mGson.toJson(hxSearchParams));

        DebugLog.i(params.toString());


        httpClient.post(serverUrl(), params,
                responseHandlerInterface);
    }

    /**
     * The id array is handed to HxUserInfoParams as it is. An empty array still posts a request.
     */
    public void hxGetUserInfo(String[] emJids, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.hx.users");

        HxUserInfoParams hxUserInfoParams = new HxUserInfoParams(emJids);
        sign(hxUserInfoParams);

        params.put("entity",
                mGson.toJson(hxUserInfoParams));

        DebugLog.i(params.toString());


        httpClient.post(serverUrl(), params,
                responseHandlerInterface);
    }

    public void getDependList(DependLisParams dependListParams, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.depend.list");

        sign(dependListParams);

        params.put("entity",
                mGson.toJson(dependListParams));

        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);
    }

    /**
     * The url string goes into ImageDelParams and is signed with the rest of the payload before
     * posting.
     */
    public void deleteImg(String url, ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = new RequestParams("eventType",
                "sapp.image.del");

        ImageDelParams imageDelParams = new ImageDelParams(url);

        sign(imageDelParams);
        params.put("entity",
                mGson.toJson(imageDelParams));
        DebugLog.i(params.toString());

        httpClient.post(serverUrl(), params, responseHandlerInterface);

    }
}
