package talleZa.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for AccountsMsgSaveCCReq.
 * <p/>
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the accountsApi.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class AccountsMsgSaveCCReq extends GenericJson {

	/** Value of the "card_type" key. */
	@Key("card_type")
	private String cardType;

	/** Value of the "last4" key. */
	@Key
	private String last4;

	/** Value of the "store_version" key. */
	@Key("store_version")
	private String storeVersion;

	/** Value of the "stripe_token" key. */
	@Key("stripe_token")
	private String stripeToken;

	/** Value of the "user_email" key. */
	@Key("user_email")
	private String userEmail;

	/**
	 * @return value of the "card_type" key.
	 */
	public String getCardType() {
		// A @Key with no name, as on last4, uses the field name itself as the JSON key.
		return cardType;
	}

	/**
	 * @param cardType
	 *            value of the "card_type" key.
	 */
	public AccountsMsgSaveCCReq setCardType(String cardType) {
		this.cardType = cardType;
		return this;
	}

	/**
	 * @return value of the "last4" key.
	 */
	public String getLast4() {
		return last4;
	}

	/**
	 * @param last4
	 *            value of the "last4" key.
	 */
	public AccountsMsgSaveCCReq setLast4(String last4) {
		this.last4 = last4;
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
	public AccountsMsgSaveCCReq setStoreVersion(String storeVersion) {
		this.storeVersion = storeVersion;
		return this;
	}

	/**
	 * @return value of the "stripe_token" key.
	 */
	public String getStripeToken() {
		return stripeToken;
	}

	/**
	 * @param stripeToken
	 *            value of the "stripe_token" key.
	 */
	public AccountsMsgSaveCCReq setStripeToken(String stripeToken) {
		// The token is passed through unchanged. This class never checks or formats it.
		this.stripeToken = stripeToken;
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
	public AccountsMsgSaveCCReq setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		return this;
	}

	/**
	 * This narrows the return type for chaining. An unknown field name becomes an extra key in the
	 * JSON instead of failing.
	 */
	@Override
	public AccountsMsgSaveCCReq set(String fieldName, Object value) {
		return (AccountsMsgSaveCCReq) super.set(fieldName, value);
	}

	/**
	 * Returns this class so callers need no cast.
	 */
	@Override
	public AccountsMsgSaveCCReq clone() {
		return (AccountsMsgSaveCCReq) super.clone();
	}

}
