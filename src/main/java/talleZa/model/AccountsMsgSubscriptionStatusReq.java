package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for AccountsMsgSubscriptionStatusReq.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the accountsApi.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class AccountsMsgSubscriptionStatusReq extends GenericJson {

	/** Value of the "android_secure_id" key. */
	@Key("android_secure_id")
	private String androidSecureId;

	/** Value of the "carrier" key. */
	@Key
	private String carrier;

	/** Value of the "country" key. */
	@Key
	private String country;

	/** Value of the "emails" key. */
	@Key
	private String emails;

	/** Value of the "guid" key. */
	@Key
	private String guid;

	/** Value of the "json_data" key. */
	@Key("json_data")
	private String jsonData;

	/** Value of the "model" key. */
	@Key
	private String model;

	/** Value of the "s2p_version" key. */
	@Key("s2p_version")
	private String s2pVersion;

	/** Value of the "user_email" key. */
	@Key("user_email")
	private String userEmail;

	/**
	 * @return value of the "android_secure_id" key.
	 */
	public String getAndroidSecureId() {
		// Every field is a String, so values are sent exactly as the caller formats them.
		return androidSecureId;
	}

	/**
	 * @param androidSecureId
	 *            value of the "android_secure_id" key.
	 */
	public AccountsMsgSubscriptionStatusReq setAndroidSecureId(String androidSecureId) {
		this.androidSecureId = androidSecureId;
		return this;
	}

	/**
	 * @return value of the "carrier" key.
	 */
	public String getCarrier() {
		return carrier;
	}

	/**
	 * @param carrier
	 *            value of the "carrier" key.
	 */
	public AccountsMsgSubscriptionStatusReq setCarrier(String carrier) {
		this.carrier = carrier;
		return this;
	}

	/**
	 * @return value of the "country" key.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country
	 *            value of the "country" key.
	 */
	public AccountsMsgSubscriptionStatusReq setCountry(String country) {
		this.country = country;
		return this;
	}

	/**
	 * @return value of the "emails" key.
	 */
	public String getEmails() {
		// emails is a single string, not a list. How several addresses are combined is decided by
		// the caller.
		return emails;
	}

	/**
	 * @param emails
	 *            value of the "emails" key.
	 */
	public AccountsMsgSubscriptionStatusReq setEmails(String emails) {
		this.emails = emails;
		return this;
	}

	/**
	 * @return value of the "guid" key.
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * @param guid
	 *            value of the "guid" key.
	 */
	public AccountsMsgSubscriptionStatusReq setGuid(String guid) {
		this.guid = guid;
		return this;
	}

	/**
	 * @return value of the "json_data" key.
	 */
	public String getJsonData() {
		// json_data is a string field, so any JSON put here is sent as escaped text inside a
		// string, not as a nested object.
		return jsonData;
	}

	/**
	 * @param jsonData
	 *            value of the "json_data" key.
	 */
	public AccountsMsgSubscriptionStatusReq setJsonData(String jsonData) {
		this.jsonData = jsonData;
		return this;
	}

	/**
	 * @return value of the "model" key.
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @param model
	 *            value of the "model" key.
	 */
	public AccountsMsgSubscriptionStatusReq setModel(String model) {
		this.model = model;
		return this;
	}

	/**
	 * @return value of the "s2p_version" key.
	 */
	public String getS2pVersion() {
		// The Java name keeps the key's "s2p" spelling. The @Key value is what appears on the
		// wire.
		return s2pVersion;
	}

	/**
	 * @param s2pVersion
	 *            value of the "s2p_version" key.
	 */
	public AccountsMsgSubscriptionStatusReq setS2pVersion(String s2pVersion) {
		this.s2pVersion = s2pVersion;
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
	public AccountsMsgSubscriptionStatusReq setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		return this;
	}

	/**
	 * The override narrows the return type. A name that matches no field is stored as an extra key
	 * rather than rejected.
	 */
	@Override
	public AccountsMsgSubscriptionStatusReq set(String fieldName, Object value) {
		return (AccountsMsgSubscriptionStatusReq) super.set(fieldName, value);
	}

	/**
	 * Returns this class so callers need no cast.
	 */
	@Override
	public AccountsMsgSubscriptionStatusReq clone() {
		return (AccountsMsgSubscriptionStatusReq) super.clone();
	}

}
