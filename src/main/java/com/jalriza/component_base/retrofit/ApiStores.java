/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: a Retrofit instance generates
 * the implementation, and each call builds one request. Every relative path starts with "app/v1/"
 * and is resolved against the base URL set on that Retrofit instance. Each method returns an
 * RxJava Observable, so an RxJava 2 call adapter must be registered, and a converter must be able
 * to parse the BaseResult wrapper around each typed payload. JSON bodies arrive as ready-made
 * okhttp RequestBody objects, so callers serialize them first. List endpoints page through results
 * with the page and pageSize query parameters.
 */
package com.jalriza.component_base.retrofit;

import io.reactivex.Observable;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.SinglePage;
import com.jalriza.component_base.entity.ad.AdBanner;
import com.jalriza.component_base.entity.aftersale.AfterSalesOuter;
import com.jalriza.component_base.entity.appraisal.MyAppraisalPageOuter;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategory;
import com.jalriza.component_base.entity.creditscore.CreditScoreOuter;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.feedback.FeedbackPageOuter;
import com.jalriza.component_base.entity.leaderboard.LeaderboardPageOuter;
import com.jalriza.component_base.entity.leaderboard.LeaderboardRanking;
import com.jalriza.component_base.entity.login.LoginResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.member.ProfessionalCertificate;
import com.jalriza.component_base.entity.member.WeChatUserInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationPageOuter;
import com.jalriza.component_base.entity.membercertification.RealNameCertificationResult;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.entity.message.MessagePageOuter;
import com.jalriza.component_base.entity.news.News;
import com.jalriza.component_base.entity.news.NewsPageOuter;
import com.jalriza.component_base.entity.order.AxbBindModelBean;
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.entity.order.MyTaskOrderQuoteOuter;
import com.jalriza.component_base.entity.order.ReceiveOrderCount;
import com.jalriza.component_base.entity.order.TaskOrder;
import com.jalriza.component_base.entity.order.TaskOrderCount;
import com.jalriza.component_base.entity.order.TaskOrderEngineerQuotePage;
import com.jalriza.component_base.entity.order.TaskOrderFeeSettlement;
import com.jalriza.component_base.entity.order.TaskOrderItemOuter;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.pay.PayDataOuter;
import com.jalriza.component_base.entity.platformquote.PlatformQuote;
import com.jalriza.component_base.entity.refundrecord.RefundRecordOuter;
import com.jalriza.component_base.entity.statistic.EngineerStatistic;
import com.jalriza.component_base.entity.version.AppVersionInfo;
import com.jalriza.component_base.entity.wallet.WalletDetailsOuter;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.withdraw.WithdrawApplication;
import com.jalriza.component_base.entity.withdraw.WithdrawApplicationOuter;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiStores {
    /*********************version*********************************/

    // 下载文件
    @Headers("test: test")
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * 检查更新
     * GET /v1/version/check
     */
    @GET("app/v1/version/check")
    Observable<BaseResult<AppVersionInfo>> checkAppUpdateInfo(@Query("version") long currentVersionCode,
                                                     @Query("platform") String platform);
    /*********************banner/广告*********************************/
    /**
     * 获取广告列表
     * GET /v1/adSlot/{adSlotCode}/advert
     *
     * @param adSlotCode 广告位编码
     * @return 广告列表
     */
    @GET("app/v1/adSlot/{adSlotCode}/advert")
    Observable<BaseResult<List<AdBanner>>> getBannerList(@Path("adSlotCode") String adSlotCode);


    /*********************login+********************************/
    /**
     * 登录
     * POST /v1/login
     *
     * @param body body
     * @return 登录结果
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/login")
    Observable<BaseResult<LoginResult>> login(@Body RequestBody body);

    /**
     * 注册
     * POST /v1/register
     *
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/register")
    Observable<BaseResult> register(@Body RequestBody body);

    /**
     * 注册获取验证码
     * GET /v1/verificationcode/send
     *
     * @param mobile 手机号
     * @return
     */
    @GET("app/v1/verificationcode/send")
    Observable<BaseResult<String>> getCode(@Query("phone") String mobile);

    /**
     * 绑定微信
     * PUT /v1/member/bind/we-chat
     *
     * @param body body
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/member/bind/we-chat")
    Observable<BaseResult> bindWeChat(@Body RequestBody body);

    /**
     * 获取微信用户信息
     * GET /v1/wechat/oauth/user-info
     *
     * @param code code
     * @return 微信用户信息
     */
    @GET("app/v1/wechat/oauth/user-info")
    Observable<BaseResult<WeChatUserInfo>> getWxUserInfo(@Query("code") String code);

    /**
     * 退出登录
     * GET /v1/logout
     *
     * @return
     */
    @GET("app/v1/logout")
    Observable<BaseResult> logout(@Header("Authorization") String authorization);


    /****************************Task*************************/
    /*********************order********************************/
    /**
     * 抢单
     * PUT /v1/task-order/{id}/grab
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/grab")
    Observable<BaseResult> orderNowById(@Path("id") Integer taskOrderId);

    /**
     * 我的任务单明细
     * GET /v1/my/task-order/{id}
     *
     * @param myTaskOrderId 任务单编号
     * @return 任务单信息
     */
    @GET("app/v1/my/task-order/{id}")
    Observable<BaseResult<MyTaskOrder>> getMyTaskOrderDetailsById(@Path("id") Integer myTaskOrderId);

    /**
     * 我的任务单报价列表
     * GET /v1/my/task-order/quote
     *
     * @param page     当前页面
     * @param pageSize 页大小
     * @return 任务单分页
     */
    @GET("app/v1/my/task-order/quote")
    Observable<BaseResult<MyTaskOrderQuoteOuter>> getQuoteListByPage(@Query("page") Integer page,
                                                            @Query("pageSize") Integer pageSize);


    /**
     * 任务单明细
     * GET /v1/task-order/{id}
     *
     * @param taskOrderId 任务单编号
     * @return 任务单信息
     */
    @GET("app/v1/task-order/{id}")
    Observable<BaseResult<TaskOrder>> getTaskOrderDetailsById(@Path("id") Integer taskOrderId);

    /**
     * 添加服务结束附件
     * POST /v1/task-order/{id}/end-service-attachment
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/task-order/{id}/end-service-attachment")
    Observable<BaseResult> addServiceEndAttachmentById(@Path("id") Integer taskOrderId, @Body RequestBody body);

    /**
     * 开始服务
     * PUT /v1/task-order/{id}/start-service
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/start-service")
    Observable<BaseResult> startServiceById(@Path("id") Integer taskOrderId);

    /**
     * 完成服务
     * PUT /v1/task-order/{id}/end-service
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/end-service")
    Observable<BaseResult> completeServiceById(@Path("id") Integer taskOrderId, @Body RequestBody body);

    /**
     * 结算费用
     * PUT /v1/task-order/{id}/fee-settlement
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/fee-settlement")
    Observable<BaseResult> confirmMoney(@Path("id") Integer taskOrderId);

    /**
     * 确认验收
     * PUT /v1/task-order/{id}/acceptance
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/acceptance")
    Observable<BaseResult> confirmAcceptance(@Path("id") Integer taskOrderId, @Body RequestBody body);

    /**
     * 启动任务单取消申请
     * POST /v1/task-order/{id}/application/cancel
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/task-order/{id}/application/cancel")
    Observable<BaseResult> applyCancelTaskOrderById(@Path("id") Integer taskOrderId, @Body RequestBody body);

    /**
     * 取消任务单
     * PUT /v1/task-order/{id}/cancel
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Deprecated
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/cancel")
    Observable<BaseResult> cancelTaskOrderById(@Path("id") Integer taskOrderId, @Body RequestBody body);

    /**
     * 评价任务单
     * PUT /v1/task-order/{id}/appraisal
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Deprecated
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/appraisal")
    Observable<BaseResult> appraisalOrder(@Path("id") Integer taskOrderId, @Body RequestBody body);

    /**
     * 添加增加成本申请
     * POST /v1/task-order/{taskOrderId}/increase-cost
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/task-order/{taskOrderId}/increase-cost")
    Observable<BaseResult> createIncreaseCost(@Path("taskOrderId") int taskOrderId, @Body RequestBody ufile);

    /**
     * 添加丢失收入申请
     * POST /v1/task-order/{taskOrderId}/lost-income-application
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/task-order/{taskOrderId}/lost-income-application")
    Observable<BaseResult> lostIncomeApplication(@Path("taskOrderId") Integer taskOrderId, @Body RequestBody ufile);

    /**
     * 任务单费用结算预览
     * GET /v1/task-order/{id}/fee-settlement/preview
     *
     * @param taskOrderId 任务单编号
     * @return 任务单费用结算
     */
    @GET("app/v1/task-order/{id}/fee-settlement/preview")
    Observable<BaseResult<TaskOrderFeeSettlement>> previewExpenseSettlement(@Path("id") Integer taskOrderId);

    /**
     * 搜索我的任务单列表(一键接单)
     * GET /v1/my/grabbed/task-order
     *
     * @param keyword  关键字
     * @param page     当前页面
     * @param pageSize 页大小
     * @return 任务单分页
     */
    @GET("app/v1/my/grabbed/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> searchOrderList(@Query("keyword") String keyword,
                                                      @Query("page") Integer page,
                                                      @Query("pageSize") Integer pageSize);

    /**
     * 超时的任务单列表(我的任务单)
     * GET /v1/my/timeout/task-order
     *
     * @param page     当前页面
     * @param pageSize 页大小
     * @return 任务单分页
     */
    @GET("app/v1/my/timeout/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> getTimeOutTaskOrderListByPage(@Query("page") Integer page,
                                                                    @Query("pageSize") Integer pageSize);

    /**
     * 我的任务单列表(抢单列表)
     * GET /v1/my/grabbed/task-order
     *
     * @param quoteMode    报价模式
     * @param province     省份
     * @param bigClass     大类
     * @param smallClass   小类
     * @param page         当前页面
     * @param pageSize     页大小
     * @param receiveOrder 任务单状态
     * @return 任务单分页
     */
    @GET("app/v1/my/grabbed/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> getOngoingTaskOrderListByPage(@Query("quoteMode") String quoteMode,
                                                                    @Query("province") String province,
                                                                    @Query("bigClass") String bigClass,
                                                                    @Query("smallClass") String smallClass,
                                                                    @Query("page") Integer page,
                                                                    @Query("pageSize") Integer pageSize,
                                                                    @Query("status") String receiveOrder);

    /**
     * 我的任务单列表根据状态
     * GET /v1/my/grabbed/task-order
     *
     * @param page     当前页面
     * @param pageSize 页大小
     * @return 任务单分页
     */
    @GET("app/v1/my/grabbed/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> getOngoingTaskOrderListByStatus(@Query("status") String taskOrderStatus,
                                                                      @Query("page") Integer page,
                                                                      @Query("pageSize") Integer pageSize);

    /**
     * 我的任务单()
     * GET /v1/my/task-order
     *
     * @param quoteMode  报价模式
     * @param province   省份
     * @param bigClass   大类
     * @param smallClass 小类
     * @param page       当前页面
     * @param pageSize   页大小
     * @return 任务单分页
     */
    @Deprecated
    @GET("app/v1/my/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> getMyOrderTaskListByPage(@Query("quoteMode") String quoteMode,
                                                               @Query("province") String province,
                                                               @Query("bigClass") String bigClass,
                                                               @Query("smallClass") String smallClass,
                                                               @Query("page") Integer page,
                                                               @Query("pageSize") Integer pageSize);

    /**
     * 抢单
     * GET /v1/task-order/enable-quote-or-grab
     *
     * @param quoteMode  报价模式
     * @param province   省份
     * @param bigClass   大类
     * @param smallClass 小类
     * @param page       当前页面
     * @param pageSize   页大小
     * @return 任务单分页
     */
    @GET("app/v1/task-order/enable-quote-or-grab")
    Observable<BaseResult<TaskOrderItemOuter>> getOrderNowOrQuoteNowByPage(@Query("quoteMode") String quoteMode,
                                                                  @Query("province") String province,
                                                                  @Query("bigClass") String bigClass,
                                                                  @Query("smallClass") String smallClass,
                                                                  @Query("page") Integer page,
                                                                  @Query("pageSize") Integer pageSize);

    /**
     * 任务单列表
     * GET /v1/task-order
     *
     * @param quoteMode  报价模式
     * @param province   省份
     * @param bigClass   大类
     * @param smallClass 小类
     * @param page       当前页面
     * @param pageSize   页大小
     * @return 任务单分页
     */
    @GET("app/v1/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> getAllTaskOrderByPage(@Query("quoteMode") String quoteMode,
                                                            @Query("province") String province,
                                                            @Query("bigClass") String bigClass,
                                                            @Query("smallClass") String smallClass,
                                                            @Query("page") Integer page,
                                                            @Query("pageSize") Integer pageSize);

    /**
     * 任务单统计数量
     * GET /v1/task-order
     *
     * @param page     当前页面
     * @param pageSize 页大小
     * @return 任务单分页
     */
    @GET("app/v1/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> getAllTaskOrderCount(@Query("page") Integer page,
                                                           @Query("pageSize") Integer pageSize);

    /**
     * 工程师报价
     * PUT /v1/task-order/{id}/engineer-quote
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/task-order/{id}/engineer-quote")
    Observable<BaseResult> quoteNowById(@Path("id") Integer taskOrderId, @Body RequestBody ufile);

    /**
     * 创建专业认证
     * POST /v1/professional-verification
     *
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","redPackIdentity: hongbao"})//需要添加头
    @POST("app/v1/professional-verification")
    Observable<BaseResult<ProfessionalCertification>> createProfessionalCertification(@Body RequestBody body);


    /**************Order*********************************/

    /**
     * 我的任务单统计
     * GET /v1/my/task-order/status/count
     *
     * @return 已领取任务单数量
     */
    @GET("app/v1/my/task-order/status/count")
    Observable<BaseResult<ReceiveOrderCount>> getReceiveOrderCount();

    /**
     * 客户搜索
     * GET /v1/my/grabbed/task-order
     *
     * @param page     当前页面
     * @param pageSize 页大小
     * @return 历史抢单分页列表
     */
    @GET("app/v1/my/grabbed/task-order")
    Observable<BaseResult<TaskOrderItemOuter>> getMemoOrderList(@Query("status") String status,
                                                       @Query("page") Integer page,
                                                       @Query("pageSize") Integer pageSize);

    /**
     * Axb绑定手机
     * GET /v1/task-order/{id}/phone
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @GET("app/v1/task-order/{id}/phone")
    Observable<BaseResult<AxbBindModelBean>> getAxbBindPhone(@Path("id") Integer taskOrderId);

    /*********************wallet********************************/


    //我的钱包统计

    /**
     * 获取工程师钱包详情
     * GET /v1/wallet/info
     */
    @GET("app/v1/wallet/info")
    Observable<BaseResult<WalletInfo>> getWalletInfo();

    /**
     * 添加提现申请
     * POST /v1/withdraw-application
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/withdraw-application")
    Observable<BaseResult<PasswordCheckResult>> createWithdrawApplication(@Body RequestBody body);

    /**
     * 更新钱包密码
     * PUT /v1/wallet/password
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/wallet/password")
    Observable<BaseResult> updateWalletPasswd(@Body RequestBody body);

    /**
     * 校验密码
     * PUT /v1/wallet/password/verify
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/wallet/password/verify")
    Observable<BaseResult<PasswordCheckResult>> verifyPasswd(@Body RequestBody body);

    /**
     * 钱包明细
     * GET /v1/wallet/details
     */
    @GET("app/v1/wallet/details")
    Observable<BaseResult<WalletDetailsOuter>> getWalletDetailsList(@Query("category") String category,
                                                           @Query("type") String type,
                                                           @Query("subType") String subType,
                                                           @Query("page") Integer page,
                                                           @Query("pageSize") Integer pageSize);

    /**
     * 钱包充值
     * POST /v1/wallet/{type}/recharge
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/wallet/{type}/recharge")
    Observable<BaseResult<PayDataOuter>> recharge(@Path("type") String type, @Body RequestBody body);

    /**
     * 获取保证金或余额支付状态
     * GET /v1/wallet/{type}/recharge/status
     */
    @GET("app/v1/wallet/{type}/recharge/status")
    Observable<BaseResult<Boolean>> getSecurityDepositOrBalancePayStatus(@Path("type") String type, @Query("no") String no);

    /**
     * 申请列表
     * GET /v1/withdraw-application
     */
    @GET("app/v1/withdraw-application")
    Observable<BaseResult<WithdrawApplicationOuter>> getWithdrawApplicationList(@Query("category") String category,
                                                                       @Query("accountType") String accountType,
                                                                       @Query("status") String status,
                                                                       @Query("page") Integer page,
                                                                       @Query("pageSize") Integer pageSize);

    /**
     * 申请详情
     * GET /v1/withdraw-application/{id}
     */
    @GET("app/v1/withdraw-application/{id}")
    Observable<BaseResult<WithdrawApplication>> getWithdrawApplicationDetails(@Path("id") Integer withdrawalId);


    /*********************task********************************/


    /**
     * 创建免认证申请
     * POST /v1/professional-verification/exemption-application
     *
     * @param body 请求体
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/v1/professional-verification/exemption-application")
    Observable<BaseResult> createExemptApplication(@Body RequestBody body);

    /**
     * 项目案例更新
     * PUT /v1/member/project-case
     *
     * @param file body
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/member/project-case")
    Observable<BaseResult> updateProjectCases(@Body RequestBody file);


    /**
     * 关注类别更新
     * PUT /v1/attention-category
     *
     * @param body body
     * @return
     */
    @Deprecated
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/attention-category")
    Observable<BaseResult> updateAttentionCategory(@Body RequestBody body);


    /**
     * 其它接口
     */

    /**
     * 任务单定金支付
     * POST /v1/task-order/{id}/pay
     *
     * @param body 请求体
     * @return
     */
    @Deprecated
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/v1/task-order/{id}/pay")
    Observable<BaseResult> pay(@Body RequestBody body);

    /**
     * 任务单定金支付状态
     * GET /v1/task-order/{id}/pay/status
     *
     * @param taskOrderId 任务单编号
     * @return
     */
    @Deprecated
    @GET("app/v1/task-order/{id}/pay/status")
    Observable<BaseResult<Boolean>> getOrderPayStatus(@Path("id") Integer taskOrderId);

    /**
     * 获取七牛云图片上传Token
     * GET /v1/qiniu/image/upload/token
     *
     * @return 七牛Token
     */
    @GET("app/v1/qiniu/image/upload/token")
    Observable<BaseResult<String>> getQiniuImageToken();

    /**
     * 获取七牛云附件上传Token
     * GET /v1/qiniu/attachment/upload/token
     *
     * @return 七牛Token
     */
    @GET("app/v1/qiniu/attachment/upload/token")
    Observable<BaseResult<String>> getQiniuAttachmentToken();

    /**
     * 获取新闻列表
     * GET /v1/news/{type}
     *
     * @param type     类型
     * @param page     当前页
     * @param pageSize 分页大小
     * @return 公告分页
     */
    @GET("app/v1/news/{type}")
    Observable<BaseResult<NewsPageOuter>> getNewsByPage(@Path("type") String type,
                                               @Query("page") Integer page,
                                               @Query("pageSize") Integer pageSize);

    /**
     * 新闻详情
     * GET /v1/news/{id}
     *
     * @param id 新闻编号
     * @return 新闻信息
     */
    @GET("app/v1/news/{id}")
    Observable<BaseResult<News>> getNewsById(@Path("id") Integer id);

    /**
     * 获取个人信息
     * GET /v1/member/info
     *
     * @return 个人信息
     */
    @GET("app/v1/member/info")
    Observable<BaseResult<PersonalInfo>> getPersonalInfo();

    /**
     * 个人信息更新
     * PUT /v1/member/info
     *
     * @param body 个人信息
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/member/info")
    Observable<BaseResult> updatePersonalInfo(@Body RequestBody body);

    /**
     * 更换手机号
     * PUT /v1/member/password
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/member/password")
    Observable<BaseResult> updatePhone(@Body RequestBody body);

    /**
     * 专业证书更新
     * PUT /v1/member/certificate
     *
     * @param body 请求体
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("app/v1/member/certificate")
    Observable<BaseResult> updateProfessionalCertificate(@Body RequestBody body);


    /**
     * 工程师查看我对客户的评价列表
     * /v1/my/submitted/appraisal
     */
    @GET("app/v1/my/submitted/appraisal")
    Observable<BaseResult<MyAppraisalPageOuter>> getSubmittedAppraisalList(@Query("appraisalLevel") String appraisalLevel,
                                                                  @Query("page") Integer page,
                                                                  @Query("pageSize") Integer pageSize);

    /**
     * 工程师查看客户对我的评价列表
     * /v1/my/received/appraisal
     */
    @GET("app/v1/my/received/appraisal")
    Observable<BaseResult<MyAppraisalPageOuter>> getReceivedAppraisalList(@Query("appraisalLevel") String appraisalLevel,
                                                                 @Query("page") Integer page,
                                                                 @Query("pageSize") Integer pageSize);

    /**
     * 实名认证
     * POST /v1/member/real-name-verification
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/v1/member/real-name-verification")
    Observable<BaseResult<RealNameCertificationResult>> createRealNameCertification(@Body RequestBody body);

    /**
     * 获取字典子树
     * GET /v1/dictionary/{parentKey}/subtree
     */
    @GET("app/v1/dictionary/{parentKey}/subtree")
    Observable<BaseResult<List<CustomCityData>>> getRegionParentKey(@Path("parentKey") String parentKey);

    /**
     * 根据父键获取字典
     * GET /v1/dictionary/{parentKey}
     */
    @GET("app/v1/dictionary/{parentKey}")
    Observable<BaseResult<List<CustomCityData>>> getSysDictionaryByParentKey(@Path("parentKey") String parentKey);

    /**
     * 获取单页内容
     * GET /v1/single-page/{identify}
     */
    @GET("app/v1/single-page/{identify}")
    Observable<BaseResult<SinglePage>> getSinglePageByIdentify(@Path("identify") String identify);

    /**
     * 发送附件到邮箱
     * PUT /v1/task-order/{id}/attachment/{attachmentCategory}/main-to/{mailAddress}
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("app/v1/task-order/{id}/attachment/{attachmentCategory}/main-to/{mailAddress}")
    Observable<BaseResult> sendMail(@Path("id") Integer taskOrderId,
                           @Path("attachmentCategory") String attachmentCategory,
                           @Path("mailAddress") String mailAddress);

    /**
     * 获取最近一次通过的专业认证
     * GET /v1/professional-verification/last/pass
     */
    @GET("app/v1/professional-verification/last/pass")
    Observable<BaseResult<ProfessionalCertification>> getProfessionalCertification();

    /**
     * 获取消息列表(首页)
     */
    @GET("app/v1/message")
    Observable<BaseResult<MessagePageOuter>> getHomeMessage(@Query("type") String type,
                                                   @Query("startDate") String startDate,
                                                   @Query("endDate") String endDate,
                                                   @Query("page") Integer page,
                                                   @Query("pageSize") Integer pageSize);

    /**
     * 获取任务单状态数量
     * GET /v1/task-order/status/count
     */
    @GET("app/v1/task-order/status/count")
    Observable<BaseResult<TaskOrderCount>> getHomeCount();

    /**
     * 获取消息列表
     */
    @GET("app/v1/message")
    Observable<BaseResult<MessagePageOuter>> getMessageListByPage(@Query("type") String type,
                                                         @Query("page") Integer page,
                                                         @Query("pageSize") Integer pageSize);

    /**
     * 获取每种类型的最新一条消息
     * GET /v1/message/type/top1
     */
    @GET("app/v1/message/type/top1")
    Observable<BaseResult<List<MessagePage>>> getTop1();

    /**
     * 获取工程师统计数据
     * GET /v1/engineer-statistic
     */
    @GET("app/v1/engineer-statistic")
    Observable<BaseResult<EngineerStatistic>> getEngineerStatistic();


    /**
     * 检查工程师是否可领红包
     * /v1/redpack/{identity}/can
     */
    @GET("app/v1/redpack/{identity}/can")
    Observable<BaseResult<Boolean>> loadRedEnvelopeChoice(@Path("identity") String identity);

    /**
     * 工程师领取红包
     * /v1/redpack/{identity}
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/v1/redpack/{identity}")
    Observable<BaseResult<Integer>> loadRedEnvelope(@Path("identity") String identity);

    /**
     * 发送验收验证码
     * GET /v1/task-order/{id}/acceptance/verification-code/send
     */
    @GET("app/v1/task-order/{id}/acceptance/verification-code/send")
    Observable<BaseResult> sendTaskOrderAcceptanceVerificationCode(@Path("id") Integer id);

    /**
     * 获取信用分列表
     * GET /v1/credit-score
     */
    @GET("app/v1/credit-score")
    Observable<BaseResult<CreditScoreOuter>> getCreditScoreList(@Query("page") Integer page,
                                                       @Query("pageSize") Integer pageSize);

    /**
     * 任务单工程师报价列表
     * GET /v1/task-order/{id}/engineer-quote
     */
    @Deprecated
    @GET("app/v1/task-order/{id}/engineer-quote")
    Observable<BaseResult<List<TaskOrderEngineerQuotePage>>> getTaskOrderEngineerQuotePageById(@Path("id") Integer taskOrderId);

    /**
     * 选择工程师报价
     * PUT /v1/task-order/{orderId}/engineer-quote/{quoteId}/select
     */
    @Deprecated
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("app/v1/task-order/{orderId}/engineer-quote/{quoteId}/select")
    Observable<BaseResult> selectEngineerQuoteById(@Path("orderId") Integer taskOrderId,
                                          @Path("quoteId") Integer quoteId);

    /**
     * 创建意见反馈
     * POST /v1/feedback
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/v1/feedback")
    Observable<BaseResult> createFeedback(@Body RequestBody body);

    /**
     * 查询意见反馈
     * GET /v1/feedback
     */
    @GET("app/v1/feedback")
    Observable<BaseResult<FeedbackPageOuter>> getFeedbackListByPage(@Query("status") String status,
                                                           @Query("page") Integer page,
                                                           @Query("pageSize") Integer pageSize);

    /**
     * 我的意见反馈查询
     * GET /v1/my/feedback
     */
    @GET("app/v1/my/feedback")
    Observable<BaseResult<FeedbackPageOuter>> getMyFeedbackListByPage(@Query("status") String status,
                                                             @Query("page") Integer page,
                                                             @Query("pageSize") Integer pageSize);

    /**
     * 售后列表
     * GET /v1/complaint-aftersale
     */
    @GET("app/v1/complaint-aftersale")
    Observable<BaseResult<AfterSalesOuter>> getAfterSalesList(@Query("type") String type,
                                                     @Query("status") String status,
                                                     @Query("page") Integer page,
                                                     @Query("pageSize") Integer pageSize);


    /**
     * 更新技术支持金额
     * PUT /v1/professional-verification/technical-support-amount
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("app/v1/professional-verification/technical-support-amount")
    Observable<BaseResult<ProfessionalCertification>> updateTechnicalSupportPrice(@Body RequestBody body);

    /**
     * 退款记录列表
     * GET /v1/refund-record
     */
    @GET("app/v1/refund-record")
    Observable<BaseResult<RefundRecordOuter>> getRefundRecordList(@Query("page") Integer page,
                                                         @Query("pageSize") Integer pageSize);

    /**
     * 获取排行榜列表
     * GET /v1/{type}/leaderboard
     */
    @GET("app/v1/{type}/leaderboard")
    Observable<BaseResult<LeaderboardPageOuter>> getLeaderboardListByPage(@Path("type") String type,
                                                                 @Query("page") Integer page,
                                                                 @Query("pageSize") Integer pageSize);

    /**
     * 移动版本更新
     * GET /v1/version/check
     */
    @GET("app/v1/version/check")
    Observable<BaseResult<AppVersionInfo>> getAppVersionInfo(@Query("platform") String platform,
                                                    @Query("version") Integer version);

    /**
     * 获取当前排名
     * GET /v1/my/{type}/leaderboard/ranking
     */
    @GET("app/v1/my/{type}/leaderboard/ranking")
    Observable<BaseResult<LeaderboardRanking>> getLeaderboardRanking(@Path("type") String type);

    /**
     * 根据用户id获取评价列表
     * GET /v1/member/{id}/appraisal
     */
    @GET("app/v1/member/{id}/appraisal")
    Observable<BaseResult<MyAppraisalPageOuter>> getAppraisalListByUserId(@Path("id") Integer id,
                                                                 @Query("appraisalLevel") String appraisalLevel,
                                                                 @Query("page") Integer page,
                                                                 @Query("pageSize") Integer pageSize);

    /**
     * 专业认证记录分页
     * GET /v1/professional-verification
     */
    @GET("app/v1/professional-verification")
    Observable<BaseResult<ProfessionalVerificationPageOuter>> getProfessionalCertificationRecord(@Query("page") int page,
                                                                                        @Query("pageSize") int pageSize);

    /**
     * 获取平台报价
     * GET /v1/platform-quote
     */
    @Deprecated
    @GET("app/v1/platform-quote")
    Observable<BaseResult<List<PlatformQuote>>> getPlatformQuoteInformation();

    /**
     * 获取专业证书
     * GET /v1/member/certificate
     */
    @Deprecated
    @GET("app/v1/member/certificate")
    Observable<BaseResult<ProfessionalCertificate>> getProfessionalCertificate();

    /**
     * 查询实名认证信息
     * GET /v1/member/real-name-verification
     */
    @GET("app/v1/member/real-name-verification")
    Observable<BaseResult<RealNameInfo>> getRealNameCertification();


    /**
     * 保存抢单范围（备忘录）
     * POST /v1/attention-category
     */
    @Deprecated
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("app/v1/attention-category")
    Observable<BaseResult> createAttentionCategory(@Body RequestBody body);

    /**
     * 获取保存范围（备忘录）
     * GET /v1/attention-category
     */
    @Deprecated
    @GET("app/v1/attention-category")
    Observable<BaseResult<AttentionCategory>> getAttentionCategory();
}
