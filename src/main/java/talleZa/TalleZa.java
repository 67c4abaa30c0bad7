package talleZa;

import talleZa.model.AccountsMsgAccountInfoRes;
import talleZa.model.AccountsMsgBuyAppPlayerReq;
import talleZa.model.AccountsMsgBuyProductReq;
import talleZa.model.AccountsMsgBuyProductRes;
import talleZa.model.AccountsMsgConsumeProductReq;
import talleZa.model.AccountsMsgGenericReq;
import talleZa.model.AccountsMsgGenericRes;
import talleZa.model.AccountsMsgGetPurchasesReq;
import talleZa.model.AccountsMsgGetPurchasesRes;
import talleZa.model.AccountsMsgPing;
import talleZa.model.AccountsMsgPong;
import talleZa.model.AccountsMsgPurchaseHistoryReq;
import talleZa.model.AccountsMsgPurchaseHistoryRes;
import talleZa.model.AccountsMsgRegisterReq;
import talleZa.model.AccountsMsgRegisterRes;
import talleZa.model.AccountsMsgReportStoreEventReq;
import talleZa.model.AccountsMsgSaveCCReq;
import talleZa.model.AccountsMsgSetupPinReq;
import talleZa.model.AccountsMsgSkudetailsReq;
import talleZa.model.AccountsMsgSkudetailsRes;
import talleZa.model.AccountsMsgSubscriptionStatusReq;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Client for the accounts service over JSON. Each nested request class maps to one server method
 * with a fixed HTTP verb, path and response type. A factory method only builds and initializes a
 * request; nothing is sent until execute is called on it.
 */
public class TalleZa extends AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads. The client needs google-api-client major version exactly 1
    // and minor version at least 15. With 1.14 or 2.0, checkState throws IllegalStateException, so
    // loading the class fails with ExceptionInInitializerError and no client can be built.
    Preconditions.checkState(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.20.0 of the talleZa library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   *
   */
  public static final String DEFAULT_ROOT_URL = "https://accounts-service.example/_ah/api/";

  /**
   * The default encoded service path of the service. This is determined when the library is
   * generated and normally should not be changed.
   *
   */
  public static final String DEFAULT_SERVICE_PATH = "bluestacksAccountsApi/v1/";

  /**
   * The default encoded base URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport, which should normally be:
   *        <ul>
   *        <li>Google App Engine:
   *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
   *        <li>Android: {@code newCompatibleTransport} from
   *        {@code com.google.api.client.extensions.android2.AndroidHttp}</li>
   *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
   *        </li>
   *        </ul>
   * @param jsonFactory JSON factory, which may be:
   *        <ul>
   *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
   *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
   *        <li>Android Honeycomb or higher:
   *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
   *        </ul>
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public TalleZa(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // Delegates to a Builder with the default root URL and service path. Use the Builder directly
    // to point the client elsewhere or to set an application name.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  TalleZa(Builder builder) {
    // Every setting comes from the builder; this class adds no fields of its own.
    super(builder);
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    // The superclass applies the request initializer set on the Builder, if any. Every factory
    // method calls this right after construction, so each request picks up those settings before
    // the caller's setters run.
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "authenticate".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link Authenticate#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgSetupPinReq}
   * @return the request
   */
  public Authenticate authenticate(AccountsMsgSetupPinReq content) throws IOException {
    Authenticate result = new Authenticate(content);
    // Must run right after the constructor. A request created without this call never receives the
    // Builder's request initializer. The constructors are protected, so code outside this package
    // goes through these factory methods.
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgSetupPinReq to "authenticate" and parses the reply as
   * AccountsMsgGenericRes. As an inner class, each instance is bound to the client that created
   * it.
   */
  public class Authenticate extends TalleZaRequest<AccountsMsgGenericRes> {

    /**
     * Resolved against the base URL. With the defaults the call goes to
     * talleZa/v1/authenticate under the root URL.
     */
    private static final String REST_PATH = "authenticate";

    /**
     * Create a request for the method "authenticate".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link Authenticate#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis.services.A
     * bstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgSetupPinReq}
     */
    protected Authenticate(AccountsMsgSetupPinReq content) {
      // TalleZa.this ties the request to the enclosing client, whose transport, JSON
      // factory and base URL it uses. The class passed last decides how the response body is
      // parsed.
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public Authenticate setAlt(String alt) {
      // Each setter override only narrows the return type to Authenticate so calls can be chained.
      // The value itself is handled by the superclass.
      return (Authenticate) super.setAlt(alt);
    }

    @Override
    public Authenticate setFields(String fields) {
      return (Authenticate) super.setFields(fields);
    }

    @Override
    public Authenticate setKey(String key) {
      return (Authenticate) super.setKey(key);
    }

    @Override
    public Authenticate setOauthToken(String oauthToken) {
      return (Authenticate) super.setOauthToken(oauthToken);
    }

    @Override
    public Authenticate setPrettyPrint(Boolean prettyPrint) {
      return (Authenticate) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Authenticate setQuotaUser(String quotaUser) {
      return (Authenticate) super.setQuotaUser(quotaUser);
    }

    @Override
    public Authenticate setUserIp(String userIp) {
      return (Authenticate) super.setUserIp(userIp);
    }

    @Override
    public Authenticate set(String parameterName, Object value) {
      // Stores any named parameter, including ones with no typed setter, and keeps the
      // Authenticate return type for chaining.
      return (Authenticate) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "buyAppplayerSubscription".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link BuyAppplayerSubscription#execute()} method to invoke the
   * remote operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgBuyAppPlayerReq}
   * @return the request
   */
  public BuyAppplayerSubscription buyAppplayerSubscription(AccountsMsgBuyAppPlayerReq content) throws IOException {
    BuyAppplayerSubscription result = new BuyAppplayerSubscription(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgBuyAppPlayerReq to "buy_appplayer_subscription". It parses the reply as
   * AccountsMsgBuyProductRes, the same response type as BuyProductReq.
   */
  public class BuyAppplayerSubscription extends TalleZaRequest<AccountsMsgBuyProductRes> {

    private static final String REST_PATH = "buy_appplayer_subscription";

    /**
     * Create a request for the method "buyAppplayerSubscription".
     *
     * This request holds the parameters needed by the talleZa server.  After setting any
     * optional parameters, call the {@link BuyAppplayerSubscription#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgBuyAppPlayerReq}
     */
    protected BuyAppplayerSubscription(AccountsMsgBuyAppPlayerReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgBuyProductRes.class);
    }

    @Override
    public BuyAppplayerSubscription setAlt(String alt) {
      return (BuyAppplayerSubscription) super.setAlt(alt);
    }

    @Override
    public BuyAppplayerSubscription setFields(String fields) {
      return (BuyAppplayerSubscription) super.setFields(fields);
    }

    @Override
    public BuyAppplayerSubscription setKey(String key) {
      return (BuyAppplayerSubscription) super.setKey(key);
    }

    @Override
    public BuyAppplayerSubscription setOauthToken(String oauthToken) {
      return (BuyAppplayerSubscription) super.setOauthToken(oauthToken);
    }

    @Override
    public BuyAppplayerSubscription setPrettyPrint(Boolean prettyPrint) {
      return (BuyAppplayerSubscription) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public BuyAppplayerSubscription setQuotaUser(String quotaUser) {
      return (BuyAppplayerSubscription) super.setQuotaUser(quotaUser);
    }

    @Override
    public BuyAppplayerSubscription setUserIp(String userIp) {
      return (BuyAppplayerSubscription) super.setUserIp(userIp);
    }

    @Override
    public BuyAppplayerSubscription set(String parameterName, Object value) {
      return (BuyAppplayerSubscription) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "buyProductReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link BuyProductReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgBuyProductReq}
   * @return the request
   */
  public BuyProductReq buyProductReq(AccountsMsgBuyProductReq content) throws IOException {
    BuyProductReq result = new BuyProductReq(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgBuyProductReq to "buy_product_req" and parses the reply as
   * AccountsMsgBuyProductRes.
   */
  public class BuyProductReq extends TalleZaRequest<AccountsMsgBuyProductRes> {

    private static final String REST_PATH = "buy_product_req";

    /**
     * Create a request for the method "buyProductReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link BuyProductReq#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgBuyProductReq}
     */
    protected BuyProductReq(AccountsMsgBuyProductReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgBuyProductRes.class);
    }

    @Override
    public BuyProductReq setAlt(String alt) {
      return (BuyProductReq) super.setAlt(alt);
    }

    @Override
    public BuyProductReq setFields(String fields) {
      return (BuyProductReq) super.setFields(fields);
    }

    @Override
    public BuyProductReq setKey(String key) {
      return (BuyProductReq) super.setKey(key);
    }

    @Override
    public BuyProductReq setOauthToken(String oauthToken) {
      return (BuyProductReq) super.setOauthToken(oauthToken);
    }

    @Override
    public BuyProductReq setPrettyPrint(Boolean prettyPrint) {
      return (BuyProductReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public BuyProductReq setQuotaUser(String quotaUser) {
      return (BuyProductReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public BuyProductReq setUserIp(String userIp) {
      return (BuyProductReq) super.setUserIp(userIp);
    }

    @Override
    public BuyProductReq set(String parameterName, Object value) {
      return (BuyProductReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "consumeProductReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link ConsumeProductReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgConsumeProductReq}
   * @return the request
   */
  public ConsumeProductReq consumeProductReq(AccountsMsgConsumeProductReq content) throws IOException {
    ConsumeProductReq result = new ConsumeProductReq(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgConsumeProductReq to "consume_product_req" and parses the reply as
   * AccountsMsgGenericRes.
   */
  public class ConsumeProductReq extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "consume_product_req";

    /**
     * Create a request for the method "consumeProductReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link ConsumeProductReq#execute()} method to invoke
     * the remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgConsumeProductReq}
     */
    protected ConsumeProductReq(AccountsMsgConsumeProductReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public ConsumeProductReq setAlt(String alt) {
      return (ConsumeProductReq) super.setAlt(alt);
    }

    @Override
    public ConsumeProductReq setFields(String fields) {
      return (ConsumeProductReq) super.setFields(fields);
    }

    @Override
    public ConsumeProductReq setKey(String key) {
      return (ConsumeProductReq) super.setKey(key);
    }

    @Override
    public ConsumeProductReq setOauthToken(String oauthToken) {
      return (ConsumeProductReq) super.setOauthToken(oauthToken);
    }

    @Override
    public ConsumeProductReq setPrettyPrint(Boolean prettyPrint) {
      return (ConsumeProductReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ConsumeProductReq setQuotaUser(String quotaUser) {
      return (ConsumeProductReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public ConsumeProductReq setUserIp(String userIp) {
      return (ConsumeProductReq) super.setUserIp(userIp);
    }

    @Override
    public ConsumeProductReq set(String parameterName, Object value) {
      return (ConsumeProductReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "forgotPin".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link ForgotPin#execute()} method to invoke the remote operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgGenericReq}
   * @return the request
   */
  public ForgotPin forgotPin(AccountsMsgGenericReq content) throws IOException {
    ForgotPin result = new ForgotPin(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgGenericReq to "forgot_pin" and parses the reply as AccountsMsgGenericRes.
   */
  public class ForgotPin extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "forgot_pin";

    /**
     * Create a request for the method "forgotPin".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link ForgotPin#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgGenericReq}
     */
    protected ForgotPin(AccountsMsgGenericReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public ForgotPin setAlt(String alt) {
      return (ForgotPin) super.setAlt(alt);
    }

    @Override
    public ForgotPin setFields(String fields) {
      return (ForgotPin) super.setFields(fields);
    }

    @Override
    public ForgotPin setKey(String key) {
      return (ForgotPin) super.setKey(key);
    }

    @Override
    public ForgotPin setOauthToken(String oauthToken) {
      return (ForgotPin) super.setOauthToken(oauthToken);
    }

    @Override
    public ForgotPin setPrettyPrint(Boolean prettyPrint) {
      return (ForgotPin) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ForgotPin setQuotaUser(String quotaUser) {
      return (ForgotPin) super.setQuotaUser(quotaUser);
    }

    @Override
    public ForgotPin setUserIp(String userIp) {
      return (ForgotPin) super.setUserIp(userIp);
    }

    @Override
    public ForgotPin set(String parameterName, Object value) {
      return (ForgotPin) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getAccountInfoReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link GetAccountInfoReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgGenericReq}
   * @return the request
   */
  public GetAccountInfoReq getAccountInfoReq(AccountsMsgGenericReq content) throws IOException {
    GetAccountInfoReq result = new GetAccountInfoReq(content);
    initialize(result);
    return result;
  }

  /**
   * Uses POST despite the get prefix. It sends an AccountsMsgGenericReq to "get_account_info_req"
   * and parses the reply as AccountsMsgAccountInfoRes.
   */
  public class GetAccountInfoReq extends TalleZaRequest<AccountsMsgAccountInfoRes> {

    private static final String REST_PATH = "get_account_info_req";

    /**
     * Create a request for the method "getAccountInfoReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link GetAccountInfoReq#execute()} method to invoke
     * the remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgGenericReq}
     */
    protected GetAccountInfoReq(AccountsMsgGenericReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgAccountInfoRes.class);
    }

    @Override
    public GetAccountInfoReq setAlt(String alt) {
      return (GetAccountInfoReq) super.setAlt(alt);
    }

    @Override
    public GetAccountInfoReq setFields(String fields) {
      return (GetAccountInfoReq) super.setFields(fields);
    }

    @Override
    public GetAccountInfoReq setKey(String key) {
      return (GetAccountInfoReq) super.setKey(key);
    }

    @Override
    public GetAccountInfoReq setOauthToken(String oauthToken) {
      return (GetAccountInfoReq) super.setOauthToken(oauthToken);
    }

    @Override
    public GetAccountInfoReq setPrettyPrint(Boolean prettyPrint) {
      return (GetAccountInfoReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetAccountInfoReq setQuotaUser(String quotaUser) {
      return (GetAccountInfoReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetAccountInfoReq setUserIp(String userIp) {
      return (GetAccountInfoReq) super.setUserIp(userIp);
    }

    @Override
    public GetAccountInfoReq set(String parameterName, Object value) {
      return (GetAccountInfoReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getDevicesReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link GetDevicesReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgGenericReq}
   * @return the request
   */
  public GetDevicesReq getDevicesReq(AccountsMsgGenericReq content) throws IOException {
    GetDevicesReq result = new GetDevicesReq(content);
    initialize(result);
    return result;
  }

  /**
   * Uses POST. It sends an AccountsMsgGenericReq to "get_devices_req" and parses the reply as the
   * generic AccountsMsgGenericRes, not a device-specific type.
   */
  public class GetDevicesReq extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "get_devices_req";

    /**
     * Create a request for the method "getDevicesReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link GetDevicesReq#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgGenericReq}
     */
    protected GetDevicesReq(AccountsMsgGenericReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public GetDevicesReq setAlt(String alt) {
      return (GetDevicesReq) super.setAlt(alt);
    }

    @Override
    public GetDevicesReq setFields(String fields) {
      return (GetDevicesReq) super.setFields(fields);
    }

    @Override
    public GetDevicesReq setKey(String key) {
      return (GetDevicesReq) super.setKey(key);
    }

    @Override
    public GetDevicesReq setOauthToken(String oauthToken) {
      return (GetDevicesReq) super.setOauthToken(oauthToken);
    }

    @Override
    public GetDevicesReq setPrettyPrint(Boolean prettyPrint) {
      return (GetDevicesReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetDevicesReq setQuotaUser(String quotaUser) {
      return (GetDevicesReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetDevicesReq setUserIp(String userIp) {
      return (GetDevicesReq) super.setUserIp(userIp);
    }

    @Override
    public GetDevicesReq set(String parameterName, Object value) {
      return (GetDevicesReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getPing".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link GetPing#execute()} method to invoke the remote operation.
   *
   * @param message the ping message
   * @return the request
   */
  public GetPing getPing(String message) throws IOException {
    // The constructor checks message, so a null argument fails here before initialize is reached.
    GetPing result = new GetPing(message);
    initialize(result);
    return result;
  }

  /**
   * GETs "get_ping" with message as a query parameter and parses the reply as AccountsMsgPong.
   * PostPing returns the same type from a body instead.
   */
  public class GetPing extends TalleZaRequest<AccountsMsgPong> {

    private static final String REST_PATH = "get_ping";

    /**
     * Create a request for the method "getPing".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link GetPing#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis.services
     * .AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param message the ping message
     */
    protected GetPing(String message) {
      // This is the only GET request. It carries no body, so content is null and the data travels
      // in the message query parameter instead.
      super(TalleZa.this, "GET", REST_PATH, null, AccountsMsgPong.class);
      // message is the one required parameter of this request. A null argument throws
      // NullPointerException with this text before initialize runs or anything is sent. This check
      // runs whatever the Builder's suppress-check flags say. setMessage does not repeat it.
      this.message = Preconditions.checkNotNull(message, "Required parameter message must be specified.");
    }

    /**
     * Only this GET request makes the HEAD variants public. The library accepts HEAD only for GET
     * requests, so the POST requests leave them hidden.
     */
    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    /**
     * Builds the same request with the HEAD method but does not send it.
     */
    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetPing setAlt(String alt) {
      return (GetPing) super.setAlt(alt);
    }

    @Override
    public GetPing setFields(String fields) {
      return (GetPing) super.setFields(fields);
    }

    @Override
    public GetPing setKey(String key) {
      return (GetPing) super.setKey(key);
    }

    @Override
    public GetPing setOauthToken(String oauthToken) {
      return (GetPing) super.setOauthToken(oauthToken);
    }

    @Override
    public GetPing setPrettyPrint(Boolean prettyPrint) {
      return (GetPing) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetPing setQuotaUser(String quotaUser) {
      return (GetPing) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetPing setUserIp(String userIp) {
      return (GetPing) super.setUserIp(userIp);
    }

    @Key
    private String message;

    public String getMessage() {
      return message;
    }

    public GetPing setMessage(String message) {
      this.message = message;
      return this;
    }

    @Override
    public GetPing set(String parameterName, Object value) {
      return (GetPing) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getPuchaseHistory".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link GetPuchaseHistory#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgPurchaseHistoryReq}
   * @return the request
   */
  public GetPuchaseHistory getPuchaseHistory(AccountsMsgPurchaseHistoryReq content) throws IOException {
    GetPuchaseHistory result = new GetPuchaseHistory(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgPurchaseHistoryReq to "get_puchase_history" and parses the reply as
   * AccountsMsgPurchaseHistoryRes.
   */
  public class GetPuchaseHistory extends TalleZaRequest<AccountsMsgPurchaseHistoryRes> {

    /**
     * The server routes on this exact text. Changing it breaks the call even when the class and
     * method names stay the same.
     */
    private static final String REST_PATH = "get_puchase_history";

    /**
     * Create a request for the method "getPuchaseHistory".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link GetPuchaseHistory#execute()} method to invoke
     * the remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgPurchaseHistoryReq}
     */
    protected GetPuchaseHistory(AccountsMsgPurchaseHistoryReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgPurchaseHistoryRes.class);
    }

    @Override
    public GetPuchaseHistory setAlt(String alt) {
      return (GetPuchaseHistory) super.setAlt(alt);
    }

    @Override
    public GetPuchaseHistory setFields(String fields) {
      return (GetPuchaseHistory) super.setFields(fields);
    }

    @Override
    public GetPuchaseHistory setKey(String key) {
      return (GetPuchaseHistory) super.setKey(key);
    }

    @Override
    public GetPuchaseHistory setOauthToken(String oauthToken) {
      return (GetPuchaseHistory) super.setOauthToken(oauthToken);
    }

    @Override
    public GetPuchaseHistory setPrettyPrint(Boolean prettyPrint) {
      return (GetPuchaseHistory) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetPuchaseHistory setQuotaUser(String quotaUser) {
      return (GetPuchaseHistory) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetPuchaseHistory setUserIp(String userIp) {
      return (GetPuchaseHistory) super.setUserIp(userIp);
    }

    @Override
    public GetPuchaseHistory set(String parameterName, Object value) {
      return (GetPuchaseHistory) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getSubscriptionStatus".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link GetSubscriptionStatus#execute()} method to invoke the
   * remote operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgSubscriptionStatusReq}
   * @return the request
   */
  public GetSubscriptionStatus getSubscriptionStatus(AccountsMsgSubscriptionStatusReq content) throws IOException {
    GetSubscriptionStatus result = new GetSubscriptionStatus(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgSubscriptionStatusReq to "get_subscription_status" and parses the reply as
   * AccountsMsgGenericRes.
   */
  public class GetSubscriptionStatus extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "get_subscription_status";

    /**
     * Create a request for the method "getSubscriptionStatus".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link GetSubscriptionStatus#execute()} method to
     * invoke the remote operation. <p> {@link TalleZa#initialize(com.google.api.client
     * .googleapis.services.AbstractGoogleClientRequest)} must be called to initialize this instance
     * immediately after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgSubscriptionStatusReq}
     */
    protected GetSubscriptionStatus(AccountsMsgSubscriptionStatusReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public GetSubscriptionStatus setAlt(String alt) {
      return (GetSubscriptionStatus) super.setAlt(alt);
    }

    @Override
    public GetSubscriptionStatus setFields(String fields) {
      return (GetSubscriptionStatus) super.setFields(fields);
    }

    @Override
    public GetSubscriptionStatus setKey(String key) {
      return (GetSubscriptionStatus) super.setKey(key);
    }

    @Override
    public GetSubscriptionStatus setOauthToken(String oauthToken) {
      return (GetSubscriptionStatus) super.setOauthToken(oauthToken);
    }

    @Override
    public GetSubscriptionStatus setPrettyPrint(Boolean prettyPrint) {
      return (GetSubscriptionStatus) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetSubscriptionStatus setQuotaUser(String quotaUser) {
      return (GetSubscriptionStatus) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetSubscriptionStatus setUserIp(String userIp) {
      return (GetSubscriptionStatus) super.setUserIp(userIp);
    }

    @Override
    public GetSubscriptionStatus set(String parameterName, Object value) {
      return (GetSubscriptionStatus) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getpurchasesReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link GetpurchasesReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgGetPurchasesReq}
   * @return the request
   */
  public GetpurchasesReq getpurchasesReq(AccountsMsgGetPurchasesReq content) throws IOException {
    GetpurchasesReq result = new GetpurchasesReq(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgGetPurchasesReq to "getpurchases_req" and parses the reply as
   * AccountsMsgGetPurchasesRes. Its path and types differ from GetPuchaseHistory.
   */
  public class GetpurchasesReq extends TalleZaRequest<AccountsMsgGetPurchasesRes> {

    private static final String REST_PATH = "getpurchases_req";

    /**
     * Create a request for the method "getpurchasesReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link GetpurchasesReq#execute()} method to invoke
     * the remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgGetPurchasesReq}
     */
    protected GetpurchasesReq(AccountsMsgGetPurchasesReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGetPurchasesRes.class);
    }

    @Override
    public GetpurchasesReq setAlt(String alt) {
      return (GetpurchasesReq) super.setAlt(alt);
    }

    @Override
    public GetpurchasesReq setFields(String fields) {
      return (GetpurchasesReq) super.setFields(fields);
    }

    @Override
    public GetpurchasesReq setKey(String key) {
      return (GetpurchasesReq) super.setKey(key);
    }

    @Override
    public GetpurchasesReq setOauthToken(String oauthToken) {
      return (GetpurchasesReq) super.setOauthToken(oauthToken);
    }

    @Override
    public GetpurchasesReq setPrettyPrint(Boolean prettyPrint) {
      return (GetpurchasesReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetpurchasesReq setQuotaUser(String quotaUser) {
      return (GetpurchasesReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetpurchasesReq setUserIp(String userIp) {
      return (GetpurchasesReq) super.setUserIp(userIp);
    }

    @Override
    public GetpurchasesReq set(String parameterName, Object value) {
      return (GetpurchasesReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "postPing".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link PostPing#execute()} method to invoke the remote operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgPing}
   * @return the request
   */
  public PostPing postPing(AccountsMsgPing content) throws IOException {
    PostPing result = new PostPing(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgPing body to "post_ping". It parses the reply as AccountsMsgPong, like
   * GetPing.
   */
  public class PostPing extends TalleZaRequest<AccountsMsgPong> {

    private static final String REST_PATH = "post_ping";

    /**
     * Create a request for the method "postPing".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link PostPing#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgPing}
     */
    protected PostPing(AccountsMsgPing content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgPong.class);
    }

    @Override
    public PostPing setAlt(String alt) {
      return (PostPing) super.setAlt(alt);
    }

    @Override
    public PostPing setFields(String fields) {
      return (PostPing) super.setFields(fields);
    }

    @Override
    public PostPing setKey(String key) {
      return (PostPing) super.setKey(key);
    }

    @Override
    public PostPing setOauthToken(String oauthToken) {
      return (PostPing) super.setOauthToken(oauthToken);
    }

    @Override
    public PostPing setPrettyPrint(Boolean prettyPrint) {
      return (PostPing) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public PostPing setQuotaUser(String quotaUser) {
      return (PostPing) super.setQuotaUser(quotaUser);
    }

    @Override
    public PostPing setUserIp(String userIp) {
      return (PostPing) super.setUserIp(userIp);
    }

    @Override
    public PostPing set(String parameterName, Object value) {
      return (PostPing) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "refundSubscriptionReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link RefundSubscriptionReq#execute()} method to invoke the
   * remote operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgGenericReq}
   * @return the request
   */
  public RefundSubscriptionReq refundSubscriptionReq(AccountsMsgGenericReq content) throws IOException {
    RefundSubscriptionReq result = new RefundSubscriptionReq(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgGenericReq to "refund_subscription_req" and parses the reply as
   * AccountsMsgGenericRes.
   */
  public class RefundSubscriptionReq extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "refund_subscription_req";

    /**
     * Create a request for the method "refundSubscriptionReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link RefundSubscriptionReq#execute()} method to
     * invoke the remote operation. <p> {@link TalleZa#initialize(com.google.api.client
     * .googleapis.services.AbstractGoogleClientRequest)} must be called to initialize this instance
     * immediately after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgGenericReq}
     */
    protected RefundSubscriptionReq(AccountsMsgGenericReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public RefundSubscriptionReq setAlt(String alt) {
      return (RefundSubscriptionReq) super.setAlt(alt);
    }

    @Override
    public RefundSubscriptionReq setFields(String fields) {
      return (RefundSubscriptionReq) super.setFields(fields);
    }

    @Override
    public RefundSubscriptionReq setKey(String key) {
      return (RefundSubscriptionReq) super.setKey(key);
    }

    @Override
    public RefundSubscriptionReq setOauthToken(String oauthToken) {
      return (RefundSubscriptionReq) super.setOauthToken(oauthToken);
    }

    @Override
    public RefundSubscriptionReq setPrettyPrint(Boolean prettyPrint) {
      return (RefundSubscriptionReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RefundSubscriptionReq setQuotaUser(String quotaUser) {
      return (RefundSubscriptionReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public RefundSubscriptionReq setUserIp(String userIp) {
      return (RefundSubscriptionReq) super.setUserIp(userIp);
    }

    @Override
    public RefundSubscriptionReq set(String parameterName, Object value) {
      return (RefundSubscriptionReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "registerUser".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link RegisterUser#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgRegisterReq}
   * @return the request
   */
  public RegisterUser registerUser(AccountsMsgRegisterReq content) throws IOException {
    RegisterUser result = new RegisterUser(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgRegisterReq to "register_user" and parses the reply as
   * AccountsMsgRegisterRes.
   */
  public class RegisterUser extends TalleZaRequest<AccountsMsgRegisterRes> {

    private static final String REST_PATH = "register_user";

    /**
     * Create a request for the method "registerUser".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link RegisterUser#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgRegisterReq}
     */
    protected RegisterUser(AccountsMsgRegisterReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgRegisterRes.class);
    }

    @Override
    public RegisterUser setAlt(String alt) {
      return (RegisterUser) super.setAlt(alt);
    }

    @Override
    public RegisterUser setFields(String fields) {
      return (RegisterUser) super.setFields(fields);
    }

    @Override
    public RegisterUser setKey(String key) {
      return (RegisterUser) super.setKey(key);
    }

    @Override
    public RegisterUser setOauthToken(String oauthToken) {
      return (RegisterUser) super.setOauthToken(oauthToken);
    }

    @Override
    public RegisterUser setPrettyPrint(Boolean prettyPrint) {
      return (RegisterUser) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RegisterUser setQuotaUser(String quotaUser) {
      return (RegisterUser) super.setQuotaUser(quotaUser);
    }

    @Override
    public RegisterUser setUserIp(String userIp) {
      return (RegisterUser) super.setUserIp(userIp);
    }

    @Override
    public RegisterUser set(String parameterName, Object value) {
      return (RegisterUser) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "removeCcReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link RemoveCcReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgGenericReq}
   * @return the request
   */
  public RemoveCcReq removeCcReq(AccountsMsgGenericReq content) throws IOException {
    RemoveCcReq result = new RemoveCcReq(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgGenericReq to "remove_cc_req" and parses the reply as
   * AccountsMsgGenericRes.
   */
  public class RemoveCcReq extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "remove_cc_req";

    /**
     * Create a request for the method "removeCcReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link RemoveCcReq#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgGenericReq}
     */
    protected RemoveCcReq(AccountsMsgGenericReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public RemoveCcReq setAlt(String alt) {
      return (RemoveCcReq) super.setAlt(alt);
    }

    @Override
    public RemoveCcReq setFields(String fields) {
      return (RemoveCcReq) super.setFields(fields);
    }

    @Override
    public RemoveCcReq setKey(String key) {
      return (RemoveCcReq) super.setKey(key);
    }

    @Override
    public RemoveCcReq setOauthToken(String oauthToken) {
      return (RemoveCcReq) super.setOauthToken(oauthToken);
    }

    @Override
    public RemoveCcReq setPrettyPrint(Boolean prettyPrint) {
      return (RemoveCcReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RemoveCcReq setQuotaUser(String quotaUser) {
      return (RemoveCcReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public RemoveCcReq setUserIp(String userIp) {
      return (RemoveCcReq) super.setUserIp(userIp);
    }

    @Override
    public RemoveCcReq set(String parameterName, Object value) {
      return (RemoveCcReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "removePin".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link RemovePin#execute()} method to invoke the remote operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgSetupPinReq}
   * @return the request
   */
  public RemovePin removePin(AccountsMsgSetupPinReq content) throws IOException {
    RemovePin result = new RemovePin(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgSetupPinReq to "remove_pin". It uses the same body type as Authenticate
   * and SetupPin and parses the reply as AccountsMsgGenericRes.
   */
  public class RemovePin extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "remove_pin";

    /**
     * Create a request for the method "removePin".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link RemovePin#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgSetupPinReq}
     */
    protected RemovePin(AccountsMsgSetupPinReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public RemovePin setAlt(String alt) {
      return (RemovePin) super.setAlt(alt);
    }

    @Override
    public RemovePin setFields(String fields) {
      return (RemovePin) super.setFields(fields);
    }

    @Override
    public RemovePin setKey(String key) {
      return (RemovePin) super.setKey(key);
    }

    @Override
    public RemovePin setOauthToken(String oauthToken) {
      return (RemovePin) super.setOauthToken(oauthToken);
    }

    @Override
    public RemovePin setPrettyPrint(Boolean prettyPrint) {
      return (RemovePin) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RemovePin setQuotaUser(String quotaUser) {
      return (RemovePin) super.setQuotaUser(quotaUser);
    }

    @Override
    public RemovePin setUserIp(String userIp) {
      return (RemovePin) super.setUserIp(userIp);
    }

    @Override
    public RemovePin set(String parameterName, Object value) {
      return (RemovePin) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "reportStoreEvent".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link ReportStoreEvent#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgReportStoreEventReq}
   * @return the request
   */
  public ReportStoreEvent reportStoreEvent(AccountsMsgReportStoreEventReq content) throws IOException {
    ReportStoreEvent result = new ReportStoreEvent(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgReportStoreEventReq to "report_store_event" and parses the reply as
   * AccountsMsgGenericRes.
   */
  public class ReportStoreEvent extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "report_store_event";

    /**
     * Create a request for the method "reportStoreEvent".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link ReportStoreEvent#execute()} method to invoke
     * the remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgReportStoreEventReq}
     */
    protected ReportStoreEvent(AccountsMsgReportStoreEventReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public ReportStoreEvent setAlt(String alt) {
      return (ReportStoreEvent) super.setAlt(alt);
    }

    @Override
    public ReportStoreEvent setFields(String fields) {
      return (ReportStoreEvent) super.setFields(fields);
    }

    @Override
    public ReportStoreEvent setKey(String key) {
      return (ReportStoreEvent) super.setKey(key);
    }

    @Override
    public ReportStoreEvent setOauthToken(String oauthToken) {
      return (ReportStoreEvent) super.setOauthToken(oauthToken);
    }

    @Override
    public ReportStoreEvent setPrettyPrint(Boolean prettyPrint) {
      return (ReportStoreEvent) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ReportStoreEvent setQuotaUser(String quotaUser) {
      return (ReportStoreEvent) super.setQuotaUser(quotaUser);
    }

    @Override
    public ReportStoreEvent setUserIp(String userIp) {
      return (ReportStoreEvent) super.setUserIp(userIp);
    }

    @Override
    public ReportStoreEvent set(String parameterName, Object value) {
      return (ReportStoreEvent) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "saveCcInfoReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link SaveCcInfoReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgSaveCCReq}
   * @return the request
   */
  public SaveCcInfoReq saveCcInfoReq(AccountsMsgSaveCCReq content) throws IOException {
    SaveCcInfoReq result = new SaveCcInfoReq(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgSaveCCReq to "save_cc_info_req" and parses the reply as
   * AccountsMsgGenericRes.
   */
  public class SaveCcInfoReq extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "save_cc_info_req";

    /**
     * Create a request for the method "saveCcInfoReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link SaveCcInfoReq#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgSaveCCReq}
     */
    protected SaveCcInfoReq(AccountsMsgSaveCCReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public SaveCcInfoReq setAlt(String alt) {
      return (SaveCcInfoReq) super.setAlt(alt);
    }

    @Override
    public SaveCcInfoReq setFields(String fields) {
      return (SaveCcInfoReq) super.setFields(fields);
    }

    @Override
    public SaveCcInfoReq setKey(String key) {
      return (SaveCcInfoReq) super.setKey(key);
    }

    @Override
    public SaveCcInfoReq setOauthToken(String oauthToken) {
      return (SaveCcInfoReq) super.setOauthToken(oauthToken);
    }

    @Override
    public SaveCcInfoReq setPrettyPrint(Boolean prettyPrint) {
      return (SaveCcInfoReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public SaveCcInfoReq setQuotaUser(String quotaUser) {
      return (SaveCcInfoReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public SaveCcInfoReq setUserIp(String userIp) {
      return (SaveCcInfoReq) super.setUserIp(userIp);
    }

    @Override
    public SaveCcInfoReq set(String parameterName, Object value) {
      return (SaveCcInfoReq) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "setupPin".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link SetupPin#execute()} method to invoke the remote operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgSetupPinReq}
   * @return the request
   */
  public SetupPin setupPin(AccountsMsgSetupPinReq content) throws IOException {
    SetupPin result = new SetupPin(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgSetupPinReq to "setup_pin" and parses the reply as AccountsMsgGenericRes.
   */
  public class SetupPin extends TalleZaRequest<AccountsMsgGenericRes> {

    private static final String REST_PATH = "setup_pin";

    /**
     * Create a request for the method "setupPin".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link SetupPin#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgSetupPinReq}
     */
    protected SetupPin(AccountsMsgSetupPinReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgGenericRes.class);
    }

    @Override
    public SetupPin setAlt(String alt) {
      return (SetupPin) super.setAlt(alt);
    }

    @Override
    public SetupPin setFields(String fields) {
      return (SetupPin) super.setFields(fields);
    }

    @Override
    public SetupPin setKey(String key) {
      return (SetupPin) super.setKey(key);
    }

    @Override
    public SetupPin setOauthToken(String oauthToken) {
      return (SetupPin) super.setOauthToken(oauthToken);
    }

    @Override
    public SetupPin setPrettyPrint(Boolean prettyPrint) {
      return (SetupPin) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public SetupPin setQuotaUser(String quotaUser) {
      return (SetupPin) super.setQuotaUser(quotaUser);
    }

    @Override
    public SetupPin setUserIp(String userIp) {
      return (SetupPin) super.setUserIp(userIp);
    }

    @Override
    public SetupPin set(String parameterName, Object value) {
      return (SetupPin) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "skudetailsReq".
   *
   * This request holds the parameters needed by the talleZa server.  After setting any
   * optional parameters, call the {@link SkudetailsReq#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link talleZa.model.AccountsMsgSkudetailsReq}
   * @return the request
   */
  public SkudetailsReq skudetailsReq(AccountsMsgSkudetailsReq content) throws IOException {
    SkudetailsReq result = new SkudetailsReq(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an AccountsMsgSkudetailsReq to "skudetails_req" and parses the reply as
   * AccountsMsgSkudetailsRes.
   */
  public class SkudetailsReq extends TalleZaRequest<AccountsMsgSkudetailsRes> {

    private static final String REST_PATH = "skudetails_req";

    /**
     * Create a request for the method "skudetailsReq".
     *
     * This request holds the parameters needed by the talleZa server.  After
     * setting any optional parameters, call the {@link SkudetailsReq#execute()} method to invoke the
     * remote operation. <p> {@link TalleZa#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link talleZa.model.AccountsMsgSkudetailsReq}
     */
    protected SkudetailsReq(AccountsMsgSkudetailsReq content) {
      super(TalleZa.this, "POST", REST_PATH, content, AccountsMsgSkudetailsRes.class);
    }

    @Override
    public SkudetailsReq setAlt(String alt) {
      return (SkudetailsReq) super.setAlt(alt);
    }

    @Override
    public SkudetailsReq setFields(String fields) {
      return (SkudetailsReq) super.setFields(fields);
    }

    @Override
    public SkudetailsReq setKey(String key) {
      return (SkudetailsReq) super.setKey(key);
    }

    @Override
    public SkudetailsReq setOauthToken(String oauthToken) {
      return (SkudetailsReq) super.setOauthToken(oauthToken);
    }

    @Override
    public SkudetailsReq setPrettyPrint(Boolean prettyPrint) {
      return (SkudetailsReq) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public SkudetailsReq setQuotaUser(String quotaUser) {
      return (SkudetailsReq) super.setQuotaUser(quotaUser);
    }

    @Override
    public SkudetailsReq setUserIp(String userIp) {
      return (SkudetailsReq) super.setUserIp(userIp);
    }

    @Override
    public SkudetailsReq set(String parameterName, Object value) {
      return (SkudetailsReq) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link TalleZa}.
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport, which should normally be:
     *        <ul>
     *        <li>Google App Engine:
     *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
     *        <li>Android: {@code newCompatibleTransport} from
     *        {@code com.google.api.client.extensions.android2.AndroidHttp}</li>
     *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
     *        </li>
     *        </ul>
     * @param jsonFactory JSON factory, which may be:
     *        <ul>
     *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
     *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
     *        <li>Android Honeycomb or higher:
     *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
     *        </ul>
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // false turns off the legacy data wrapper, so bodies and responses are the bare JSON objects
      // with no enclosing "data" field. The base URL is DEFAULT_ROOT_URL followed by
      // DEFAULT_SERVICE_PATH, and every REST_PATH below is resolved against it.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link TalleZa}. */
    @Override
    public TalleZa build() {
      // Each call returns a new client built from the builder's current settings.
      return new TalleZa(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // Replaces DEFAULT_ROOT_URL. Every request path is resolved against the root URL plus the
      // service path, so this moves all endpoints at once.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      // Replaces DEFAULT_SERVICE_PATH. Each REST_PATH is appended after it, so a different value
      // changes the prefix of every call.
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      // The library sends the application name in the User-Agent header of each request.
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      // Does not affect the null check in the GetPing constructor, which calls Preconditions
      // directly.
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      // Same limit as above: the GetPing message check still runs when all checks are suppressed.
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link TalleZaRequestInitializer}.
     */
    public Builder setTalleZaRequestInitializer(
        TalleZaRequestInitializer tallezaRequestInitializer) {
      // Stores the initializer in the same slot as setGoogleClientRequestInitializer. If both are
      // called, only the last one is applied to requests.
      return (Builder) super.setGoogleClientRequestInitializer(tallezaRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        GoogleClientRequestInitializer googleClientRequestInitializer) {
      // Shares its slot with setTalleZaRequestInitializer. Whichever is called last
      // is the one initialize applies.
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
