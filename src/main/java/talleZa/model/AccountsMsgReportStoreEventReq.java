package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for AccountsMsgReportStoreEventReq.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the accountsApi.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class AccountsMsgReportStoreEventReq extends GenericJson {

	/** Value of the "device_api_level" key. */
	@Key("device_api_level")
	private String deviceApiLevel;

	/** Value of the "device_country" key. */
	@Key("device_country")
	private String deviceCountry;

	/** Value of the "device_model" key. */
	@Key("device_model")
	private String deviceModel;

	/** Value of the "device_uid" key. */
	@Key("device_uid")
	private String deviceUid;

	/** Value of the "event_type" key. */
	@Key("event_type")
	private String eventType;

	/** Value of the "package" key. */
	@Key("package")
	private String packageName;

	/** Value of the "store_version" key. */
	@Key("store_version")
	private String storeVersion;

	/** Value of the "user_email" key. */
	@Key("user_email")
	private String userEmail;

	/**
	 * @return value of the "device_api_level" key.
	 */
	public String getDeviceApiLevel() {
		// All fields are plain strings, even device_api_level, so any number is sent as JSON text.
		// A field left null is left out of the serialized JSON.
		return deviceApiLevel;
	}

	/**
	 * @param deviceApiLevel
	 *            value of the "device_api_level" key.
	 */
	public AccountsMsgReportStoreEventReq setDeviceApiLevel(String deviceApiLevel) {
		// Every setter returns this, so a request can be built in one chained expression.
		this.deviceApiLevel = deviceApiLevel;
		return this;
	}

	/**
	 * @return value of the "device_country" key.
	 */
	public String getDeviceCountry() {
		return deviceCountry;
	}

	/**
	 * @param deviceCountry
	 *            value of the "device_country" key.
	 */
	public AccountsMsgReportStoreEventReq setDeviceCountry(String deviceCountry) {
		this.deviceCountry = deviceCountry;
		return this;
	}

	/**
	 * @return value of the "device_model" key.
	 */
	public String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * @param deviceModel
	 *            value of the "device_model" key.
	 */
	public AccountsMsgReportStoreEventReq setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
		return this;
	}

	/**
	 * @return value of the "device_uid" key.
	 */
	public String getDeviceUid() {
		return deviceUid;
	}

	/**
	 * @param deviceUid
	 *            value of the "device_uid" key.
	 */
	public AccountsMsgReportStoreEventReq setDeviceUid(String deviceUid) {
		this.deviceUid = deviceUid;
		return this;
	}

	/**
	 * @return value of the "event_type" key.
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * @param eventType
	 *            value of the "event_type" key.
	 */
	public AccountsMsgReportStoreEventReq setEventType(String eventType) {
		this.eventType = eventType;
		return this;
	}

	/**
	 * @return value of the "package" key.
	 */
	public String getPackage() {
		// The field cannot be named "package" because that is a Java keyword. The @Key annotation
		// keeps the JSON key as "package".
		return packageName;
	}

	/**
	 * @param packageName
	 *            value of the "package" key.
	 */
	public AccountsMsgReportStoreEventReq setPackage(String packageName) {
		this.packageName = packageName;
		return this;
	}

	/**
	 * @return value of the "store_version" key.
	 */
	public String getStoreVersion() {
		return storeVersion;
	}

	/**
	 * @param storeVersion
	 *            value of the "store_version" key.
	 */
	public AccountsMsgReportStoreEventReq setStoreVersion(String storeVersion) {
		this.storeVersion = storeVersion;
		return this;
	}

	/**
	 * @return value of the "user_email" key.
	 */
	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * @param userEmail
	 *            value of the "user_email" key.
	 */
	public AccountsMsgReportStoreEventReq setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		return this;
	}

	@Override
	public AccountsMsgReportStoreEventReq set(String fieldName, Object value) {
		return (AccountsMsgReportStoreEventReq) super.set(fieldName, value);
	}

	@Override
	public AccountsMsgReportStoreEventReq clone() {
		// Narrows the return type of GenericJson.clone so callers need no cast.
		return (AccountsMsgReportStoreEventReq) super.clone();
	}

}
