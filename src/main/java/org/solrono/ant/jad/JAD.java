package org.solrono.ant.jad;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper to read and write JAD files
 */
public class JAD {

	public static final String NAME = "MIDlet-Name";

	public static final String VERSION = "MIDlet-Version";

	public static final String VENDOR = "MIDlet-Vendor";

	public static final String ICON = "MIDlet-Icon";

	public static final String DESCRIPTION = "MIDlet-Description";

	public static final String INFO_URL = "MIDlet-Info-URL";

	public static final String MIDLET_PREFIX = "MIDlet-";

	public static final String JAR = "MIDlet-Jar-URL";

	public static final String JAR_SIZE = "MIDlet-Jar-Size";

	public static final String DATA_SIZE = "MIDlet-Data-Size";

	public static final String PROFILE = "MicroEdition-Profile";

	public static final String CONFIGURATION = "MicroEdition-Configuration";

	public static final String PERMISSIONS = "MIDlet-Permissions";

	public static final String PERMISSIONS_OPT = "MIDlet-Permissions-Opt";

	public static final String PUSH_PREFIX = MIDLET_PREFIX + "Push-";

	public static final String INSTALL_NOTIFY = "MIDlet-Install-Notify";

	public static final String DELETE_NOTIFY = "MIDlet-Delete-Notify";

	public static final String DELETE_CONFIRM = "MIDlet-Delete-Confirm";

	/**
	 * Holds plain attributes only. Numbered MIDlet and push entries live in the maps below and
	 * join the output only when saving.
	 */
	private Properties props = null;

	/**
	 * Midlets that have been added to the JAD, keyed by their order in the file
	 * -- 1 for MIDlet-1, 2 for MIDlet-2, etc.
	 */
	private Map midlets = null;
	/**
	 * This is the highest number ever set. It only grows, so it can exceed the highest number
	 * still in use. Loops over 1 to this value rely on getMIDlet returning null for gaps.
	 */
	private int maxMIDletNumber = 0;

	/**
	 * Push entries for the JAD, keyed by their order in the file -- 1 for
	 * MIDlet-Push-1, 2 for MIDlet-Push-2, etc.
	 */
	private Map pushs = null;
	private int maxPushNumber = 0;

	private static Pattern attributePattern = Pattern.compile("([^:]+):(.*)");
	/**
	 * The whole key must match and the number must start with 1-9. "MIDlet-1" and "MIDlet-12"
	 * match; "MIDlet-0", "MIDlet-01" and "MIDlet-Name" do not.
	 */
	private static Pattern midletPattern = Pattern.compile(MIDLET_PREFIX + "([1-9]+[0-9]*)");
	/**
	 * Same rule for push keys. "MIDlet-Push-1" never matches midletPattern, because "Push-1" is
	 * not all digits.
	 */
	private static Pattern pushPattern = Pattern.compile(PUSH_PREFIX + "([1-9]+[0-9]*)");

	/**
	 * Checks the specified jad attribute name is valid.
	 * 
	 * @return name
	 * @param name
	 *            the name of attribute
	 * @throws IllegalArgumentException
	 *             if name is null or empty, or contains one of control char or
	 *             reserved characters.
	 */
	public static String checkName(String name) {
		// Empty names are rejected before the character scan.
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("Attribute name is empty.");
		}

		// check the control char and the reserved characters.
		if (name != null) {
			for (int i = name.length() - 1; i >= 0; i--) {
				char c = name.charAt(i);
				// check the control char.
				if (c <= '\u001f' || c == 127) {
					throw new IllegalArgumentException("control char (" + (short) c
							+ " is not valid for attribute name");
				}

				// check the reserved char.
				char[] separators = "()<>@,;:'\"/[]?={} \t".toCharArray();
				for (int j = separators.length - 1; j >= 0; j--) {
					if (separators[j] == c) {
						throw new IllegalArgumentException("invalid character \"" + c
								+ "\" in attribyte name: " + name);
					}
				}
			}
		}
		return name.trim();
	}

	/**
	 * Checks the specifed value is valid.
	 * 
	 * @return value
	 * @param value
	 *            the value data of attribute
	 * @throws IllegalArgumentException
	 *             if value contains control char.
	 * @throws NullPointerException
	 *             if value is null
	 */
	public static String checkValue(String value) {
		if (value == null) {
			throw new NullPointerException("Attribute value.");
		}

		// check the control char.
		if (value != null) {
			for (int i = value.length() - 1; i >= 0; i--) {
				char c = value.charAt(i);
				// check the control char.
				if (c <= '\u001f' || c == 127) {
					throw new IllegalArgumentException(
							"control char is not valid for attribute value");
				}
			}
		}

		// For example, " 1.0.2 " is stored as "1.0.2".
		return value.trim();
	}

	/**
	 * Create a new and empty JAD object.
	 */
	public JAD() {
		// the properties for jad attributes.
		props = new Properties();
		// the midlet infomations, to store the midlet value after the key
		// "MIDlet-n"
		midlets = new HashMap();
		// the pushinfo informations, to store the push info value after the key
		// "MIDlet-Push-n"
		pushs = new HashMap();
	}

	/**
	 * Adds a new jad.
	 * <p>
	 * The existing value will be replace with the new one.
	 * </p>
	 * 
	 * @param jad
	 *            new jad, not be null.
	 */
	public void add(JAD jad) {

		// put the new jad properties to this object.
		// (setPrperty, value with the same name will be replaced.)
		props.putAll(jad.props);

		// put all MIDlet into the list.
		for (int i = 1; i <= jad.maxMIDletNumber; i++) {
			// Entries keep their numbers, so an entry from jad replaces the one this JAD holds at
			// the same number. Both objects then hold the same MIDletInfo instances, so a later
			// change to one shows in both.
			MIDletInfo info = jad.getMIDlet(i);
			if (info != null) {
				this.setMIDlet(i, info);
			}
		}

		// put all push into the list.
		for (int i = 1; i <= jad.maxPushNumber; i++) {
			PushInfo info = jad.getPush(i);
			if (info != null) {
				this.setPush(i, info);
			}
		}
	}

	/**
	 * Gets the MIDlet name attribute value.
	 * <p>
	 * This name is the name of this JVM application. The corresponding key is
	 * "MIDlet-Name"
	 * </p>
	 * 
	 * @return the value of MIDlet-Name, null if it isn't set.
	 */
	public String getName() {
		return props.getProperty(NAME);
	}

	/**
	 * Sets the MIDlet name attribute value.
	 * <p>
	 * This name is the name of this JVM application. A valid value should not
	 * be null. The corresponding key is "MIDlet-Name"
	 * </p>
	 * 
	 * @param value
	 *            the new value for MIDlet-Name attribute. not null.
	 * @see #getName()
	 */
	public void setName(String value) {
		props.setProperty(NAME, checkValue(value));
	}

	/**
	 * Gets the MIDlet vendor name attribute value.
	 * <p>
	 * This name is the name of vendor(distributor). The corresponding key is
	 * "MIDlet-Vendor"
	 * </p>
	 * 
	 * @return the value of MIDlet-Vendor, null if it isn't set.
	 */
	public String getVendor() {
		return props.getProperty(VENDOR);
	}

	/**
	 * Sets the MIDlet vendor attribute value.
	 * <p>
	 * This name is the name of vendor(distributor). A valid value should not be
	 * null. The corresponding key is "MIDlet-Vendor"
	 * </p>
	 * 
	 * @param value
	 *            the new value for MIDlet-Vendor attribute. not null.
	 * @see #getVendor()
	 */
	public void setVendor(String value) {
		props.setProperty(VENDOR, checkValue(value));
	}

	/**
	 * Gets the MIDlet version attribute value.
	 * <p>
	 * This version is the version of application. The corresponding key is
	 * "MIDlet-Version"
	 * </p>
	 * 
	 * @return the value of MIDlet-Version, null if it isn't set.
	 */
	public String getVersion() {
		return props.getProperty(VERSION);
	}

	/**
	 * Sets the MIDlet version attribute value.
	 * <p>
	 * This name is the version of application. A valid value should not be
	 * null. The corresponding key is "MIDlet-Version"
	 * </p>
	 * 
	 * @param value
	 *            the new value for MIDlet-Version attribute. not null.
	 * @see #getVersion()
	 */
	public void setVersion(String value) {
		props.setProperty(VERSION, checkValue(value));
	}

	/**
	 * Gets the information URL of this application.
	 * <p>
	 * This url is the URL which contains infomations about this application.
	 * The corresponding key is "MIDlet-Info-URL"
	 * </p>
	 * 
	 * @return the information URL of MIDlet, null if it isn't set.
	 */
	public String getInfoUrl() {
		return props.getProperty(INFO_URL);
	}

	/**
	 * Sets the information URL attribute value.
	 * <p>
	 * This URL is the information URL of application. The corresponding key is
	 * "MIDlet-Info-URL"
	 * </p>
	 * 
	 * @param value
	 *            the new URL for this application.
	 * @see #getInfoUrl()
	 */
	public void setInfoUrl(String value) {
		props.setProperty(INFO_URL, checkValue(value));
	}

	/**
	 * Gets the MIDlet icon attribute value.
	 * <p>
	 * This icon is the icon of an application. The corresponding key is
	 * "MIDlet-Icon"
	 * </p>
	 * 
	 * @return the value of MIDlet-Icon, null if it isn't set.
	 */
	public String getIcon() {
		return props.getProperty(ICON);
	}

	/**
	 * Sets the MIDlet icon attribute value.
	 * <p>
	 * This icon is the icon of a MIDlet. A valid value should not be null. The
	 * corresponding key is "MIDlet-Icon"
	 * </p>
	 * 
	 * @param value
	 *            the new value for MIDlet-Icon attribute. not null.
	 * @see #getIcon()
	 */
	public void setIcon(String value) {
		props.setProperty(ICON, checkValue(value));
	}

	/**
	 * Gets the MIDlet description attribute value.
	 * <p>
	 * This icon is the description of an application. The corresponding key is
	 * "MIDlet-Description"
	 * </p>
	 * 
	 * @return the value of MIDlet-Description, null if it isn't set.
	 */
	public String getDescription() {
		return props.getProperty(DESCRIPTION);
	}

	/**
	 * Sets the MIDlet description attribute value.
	 * <p>
	 * This description is the description of an application. A valid value
	 * should not be null. The corresponding key is "MIDlet-Description"
	 * </p>
	 * 
	 * @param value
	 *            the new description for MIDlet description
	 * @see #getDescription()
	 */
	public void setDescription(String value) {
		props.setProperty(DESCRIPTION, checkValue(value));
	}

	/**
	 * Gets the jar file url attribute value.
	 * <p>
	 * This url is the jar file's name of an application. The corresponding key
	 * is "MIDlet-Jar-URL"
	 * </p>
	 * 
	 * @return the value of MIDlet-Jar-URL, null if it isn't set.
	 */
	public String getJar() {
		return props.getProperty(JAR);
	}

	/**
	 * Sets the jar file url of attribute value.
	 * <p>
	 * This jar file url is the jar file of an application. A valid value should
	 * not be null. The corresponding key is "MIDlet-Jar-URL"
	 * </p>
	 * 
	 * @param value
	 *            the new value for MIDlet-Jar-URL attribute. not null.
	 * @see #getJar()
	 */
	public void setJar(String value) {
		props.setProperty(JAR, checkValue(value));
	}

	/**
	 * Gets the jar file size attribute value.
	 * <p>
	 * This url is the jar file's size of an application. The corresponding key
	 * is "MIDlet-Jar-Size"
	 * </p>
	 * 
	 * @return the value of MIDlet-Jar-size, null if it isn't set.
	 */
	public String getJarSize() {
		return props.getProperty(JAR_SIZE);
	}

	/**
	 * Sets the jar file size attribute value.
	 * <p>
	 * This jar file size is the jar file size of an application. A valid value
	 * should not be null. The corresponding key is "MIDlet-Jar-Size"
	 * </p>
	 * 
	 * @param value
	 *            the new value for MIDlet-Jar-Size attribute. not null.
	 * @see #getJarSize()
	 */
	public void setJarSize(String value) {
		props.setProperty(JAR_SIZE, checkValue(value));
	}

	/**
	 * Gets the data size attribute value.
	 * <p>
	 * This size is used to hold an application's persistent data. The
	 * corresponding key is "MIDlet-Data-Size"
	 * </p>
	 * 
	 * @return the value of MIDlet-Data-size, null if it isn't set.
	 */
	public String getDataSize() {
		return props.getProperty(DATA_SIZE);
	}

	/**
	 * Sets the data size attribute value.
	 * <p>
	 * This data size is used to hold an application's persistent data. The
	 * corresponding key is "MIDlet-Data-Size"
	 * </p>
	 * 
	 * @param value
	 *            the new value for MIDlet-Data-Size attribute.
	 * @see #getDataSize()
	 */
	public void setDataSize(String value) {
		props.setProperty(DATA_SIZE, checkValue(value));
	}

	/**
	 * Gets the MicroEdition-Profile attribute value.
	 * <p>
	 * This profile identifies the profile which this application needs. The
	 * corresponding key is "MicroEdition-Profile"
	 * </p>
	 * 
	 * @return the value of MicroEdition-Profile, null if it isn't set.
	 */
	public String getProfile() {
		return props.getProperty(PROFILE);
	}

	/**
	 * Sets the MicroEdition-Profile attribute value.
	 * <p>
	 * This profile defines the MicroEdition profile which this application is
	 * based on. The corresponding key is "MicroEdition-Profile"
	 * </p>
	 * 
	 * @param value
	 *            the new profile for MIDlet
	 * @see #getProfile()
	 */
	public void setProfile(String value) {
		props.setProperty(PROFILE, checkValue(value));
	}

	/**
	 * Gets the MicroEdition-Configuration attribute value.
	 * <p>
	 * This configuration identifies the configuration this application needs.
	 * The corresponding key is "MicroEdition-Configuration"
	 * </p>
	 * 
	 * @return the value of MicroEdition-Configuration, null if it isn't set.
	 */
	public String getConfiguration() {
		return props.getProperty(CONFIGURATION);
	}

	/**
	 * Sets the MicroEdition-Configuration attribute value.
	 * <p>
	 * The configuration attribute defines the MicroEdition Configuration this
	 * application is based on. The corresponding key is
	 * "MicroEdition-Configuration"
	 * </p>
	 * 
	 * @param value
	 *            the new configuration for MIDlet
	 * @see #getConfiguration()
	 */
	public void setConfiguration(String value) {
		props.setProperty(CONFIGURATION, checkValue(value));
	}

	/**
	 * Gets the MIDlet-Permissions attribute value.
	 * <p>
	 * This permission defines the permission this application needs. The
	 * corresponding key is "MIDlet-Permissions"
	 * </p>
	 * 
	 * @return the value of MIDlet-Permissions, null if it isn't set.
	 */
	public String getPermissions() {
		return props.getProperty(PERMISSIONS);
	}

	/**
	 * Sets the MIDlet-Permissions attribute value.
	 * <p>
	 * This permission defines the permission this application needs. The
	 * corresponding key is "MIDlet-Permissions"
	 * </p>
	 * 
	 * @param value
	 *            permissions
	 * @see #getPermissions()
	 */
	public void setPermissions(String value) {
		props.setProperty(PERMISSIONS, checkValue(value));
	}

	/**
	 * Gets the MIDlet-Permissions-Opt attribute value.
	 * <p>
	 * This permission defines the optional permission this application needs.
	 * The corresponding key is "MIDlet-Permissions-Opt"
	 * </p>
	 * 
	 * @return the value of MIDlet-Permissions-Opt, null if it isn't set.
	 */
	public String getOptionalPermissions() {
		return props.getProperty(PERMISSIONS_OPT);
	}

	/**
	 * Sets the MIDlet-Permissions-Opt attribute value.
	 * <p>
	 * This permission defines the optional permission this application needs.
	 * The corresponding key is "MIDlet-Permissions-Opt"
	 * </p>
	 * 
	 * @param value
	 *            the new optional permissions for MIDlet
	 * @see #getOptionalPermissions()
	 */
	public void setOptionalPermissions(String value) {
		props.setProperty(PERMISSIONS_OPT, checkValue(value));
	}

	/**
	 * Gets the MIDlet-Install-Notify attribute value.
	 * <p>
	 * This install-notify defines the url notified when this application has
	 * been installed. The corresponding key is "MIDlet-Install-Notify"
	 * </p>
	 * 
	 * @return the value of MIDlet-Install-Notify, null if it isn't set.
	 */
	public String getInstallNotify() {
		return props.getProperty(INSTALL_NOTIFY);
	}

	/**
	 * Sets the MIDlet-Install-Notify attribute value.
	 * <p>
	 * The install-notify defines the url notified when this application has
	 * been installed. The corresponding key is "MIDlet-Install-Notify"
	 * </p>
	 * 
	 * @param value
	 *            the new notify for MIDlet installation successfully
	 * @see #getInstallNotify()
	 */
	public void setInstallNotify(String value) {
		props.setProperty(INSTALL_NOTIFY, checkValue(value));
	}

	/**
	 * Gets the MIDlet-Delete-Notify attribute value.
	 * <p>
	 * This delete-notify defines the url notified when this application has
	 * been deleted. The corresponding key is "MIDlet-Delete-Notify"
	 * </p>
	 * 
	 * @return the value of MIDlet-Delete-Notify, null if it isn't set.
	 */
	public String getDeleteNotify() {
		return props.getProperty(DELETE_NOTIFY);
	}

	/**
	 * Sets the MIDlet-Delete-Notify attribute value.
	 * <p>
	 * The delete-notify defines the url notified when this application has been
	 * deleted. The corresponding key is "MIDlet-Delete-Notify"
	 * </p>
	 * 
	 * @param value
	 *            the new notify for MIDlet deleting successfully
	 * @see #getDeleteNotify()
	 */
	public void setDeleteNotify(String value) {
		props.setProperty(DELETE_NOTIFY, checkValue(value));
	}

	/**
	 * Gets the MIDlet-Delete-Confirm attribute value.
	 * <p>
	 * This delete-comfirm is the url notified whether the user choose to delete
	 * this application. The corresponding key is "MIDlet-Delete-Confirm"
	 * </p>
	 * 
	 * @return the value of MIDlet-Delete-Confirm, null if it isn't set.
	 */
	public String getDeleteConfirm() {
		return props.getProperty(DELETE_CONFIRM);
	}

	/**
	 * Sets the MIDlet-Delete-Confirm attribute value. The corresponding key is
	 * "MIDlet-Delete-Confirm"
	 * <p>
	 * The delete-comfirm is the url notified whether the user choose to delete
	 * this application.
	 * </p>
	 * 
	 * @param value
	 *            value
	 * @see #getDeleteConfirm()
	 */
	public void setDeleteConfirm(String value) {
		props.setProperty(DELETE_CONFIRM, checkValue(value));
	}

	/**
	 * Gets the application property for the key name.
	 * 
	 * @return null if key nofound.
	 * @param key
	 *            the key
	 */
	public String getAppProperty(String key) {
		return props.getProperty(key);
	}

	/**
	 * Gets all application property in the JAD.
	 * 
	 * @return a copy of the application properties.
	 */
	public Properties getProperties() {
		// Changes to the copy do not reach this JAD. MIDlet-n and MIDlet-Push-n entries are not in
		// it; getMIDletProperties and getPushInfoProperties return those.
		return (Properties) props.clone();
	}

	/**
	 * Sets the application property into the JAD object.
	 * <p>
	 * The element added by this method, it is a general element in the jad
	 * file, such as "MIDLET-VERSION" element was added by this mothod.
	 * </p>
	 * 
	 * @param key
	 *            the name of attribute, nut be not null, and not contains
	 *            control characters or reserved character.
	 * @param value
	 *            the value of attribute, not be null, and not contains control
	 *            characters, leading and tailing whitespace will be removed.
	 * @see #addMIDlet
	 * @see #addPush
	 */
	public void setProperty(String key, String value) {

		String k = checkName(key);
		String v = checkValue(value);

		// MIDlet-n and MIDlet-Push-n keys go into the midlets and pushs maps and never reach
		// props. So getAppProperty("MIDlet-1") returns null while getMIDlet(1) holds the parsed
		// entry. Both patterns need a full match, so at most one of them applies to a key.
		if (!setPushProperty(k, v)) {
			if (!setMIDletProperty(k, v)) {
				// Replaces any earlier value under the same name.
				props.setProperty(k, v);
			}
		}
	}

	/**
	 * Judge and do midlet setting for the set property operate.
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 * @return true if key is midlet element.
	 */
	private boolean setMIDletProperty(String key, String value) {

		Matcher m = midletPattern.matcher(key);

		boolean use = m.matches();
		if (use) {
			// The digits can exceed the int range: "MIDlet-99999999999" makes this throw
			// NumberFormatException. A value not shaped "name,icon,class" makes the MIDletInfo
			// constructor throw IllegalArgumentException.
			setMIDlet(new Integer(m.group(1)).intValue(), new MIDletInfo(value));
		}

		return use;
	}

	/**
	 * judge and do push setting for the set property operate.
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 * @return true if key is push element.
	 */
	private boolean setPushProperty(String key, String value) {
		Matcher m = pushPattern.matcher(key);

		boolean use = m.matches();
		if (use) {
			// The same overflow applies here. The value must be shaped "url,class,sender" or the
			// PushInfo constructor throws IllegalArgumentException.
			setPush(new Integer(m.group(1)).intValue(), new PushInfo(value));
		}

		return use;
	}

	/**
	 * Gets all application property names in the JAD.
	 * 
	 * @return the names of the application properties.
	 */
	public Enumeration getPropertyNames() {
		return props.propertyNames();
	}

	/**
	 * Checks whether a midlet is valid.
	 * 
	 * @throws NullPointerException
	 *             if the midlet is null, or midlet's name is null, or
	 *             midlet's class name is null
	 * @param midlet
	 *            midlet
	 * @return midlet
	 */
	public static MIDletInfo checkMIDlet(MIDletInfo midlet) {

		// Rejects a MIDletInfo made by the no-argument constructor, since that leaves name and
		// class null. The icon may be null.
		if (midlet == null) {
			throw new NullPointerException("Unspecified midlet");
		}

		if (midlet.getName() == null) {
			throw new NullPointerException("Unspecified midlet's name");
		}

		if (midlet.getClassName() == null) {
			throw new NullPointerException("Unspecified midlet's class");
		}

		return midlet;
	}

	/**
	 * Checks wether a push is valid.
	 * 
	 * @throws NullPointerException
	 *             if the push is null or push's classname is null or
	 *             push's allowedSender is null or push's connectionURL is
	 *             null
	 * @param push
	 *            push
	 * @return push
	 */
	public static PushInfo checkPush(PushInfo push) {

		// Rejects a PushInfo made by its no-argument constructor; all three parts must be set.
		if (push == null) {
			throw new NullPointerException("Unspecified push");
		}

		if (push.getConURL() == null) {
			throw new NullPointerException("Unspecified push's conurl");
		}

		if (push.getClassName() == null) {
			throw new NullPointerException("Unspecified push's classname");
		}

		if (push.getAllowedSender() == null) {
			throw new NullPointerException("Unspecified push's allowedsender");
		}

		return push;
	}

	/**
	 * Adds a MIDlet into the JAD.
	 * <p>
	 * The element added by this method, it is a MIDlet-n element in the jad
	 * file.
	 * </p>
	 * 
	 * @param midlet
	 *            MIDlet to add.
	 * @see #setProperty
	 */
	public void addMIDlet(MIDletInfo midlet) {

		checkMIDlet(midlet);

		boolean added = false;

		// Reuses the lowest free number before appending. With entries at 1 and 3 and a maximum of
		// 3, the new MIDlet goes to 2. With 1 to 3 all taken, it goes to 4.
		for (int i = 1; i <= maxMIDletNumber && !added; i++) {
			MIDletInfo m = getMIDlet(i);

			if (m == null) {
				// The midlet not be used.
				setMIDlet(i, midlet);
				added = true;
			}
		}

		// if not found midlet null entry, add this midlet to midlet list.
		if (!added) {
			// The int key is boxed to Integer, the same key type setMIDlet and removeMIDletAt use,
			// so lookups by number find it.
			midlets.put(++maxMIDletNumber, midlet);

		}
	}

	/**
	 * Adds a Push into the JAD.
	 * 
	 * @param push
	 *            push to add.
	 * @see #setProperty
	 */
	public void addPush(PushInfo push) {

		checkPush(push);

		boolean added = false;
		// Same gap-first rule as addMIDlet: the lowest free push number is reused, otherwise the
		// maximum plus one is used.
		for (int i = 1; i <= maxPushNumber && !added; i++) {
			if (getPush(i) == null) {
				setPush(i, push);
				added = true;
			}
		}

		// if not found push null entry, add the push to list.
		if (!added) {
			pushs.put(++maxPushNumber, push);
		}
	}

	/**
	 * Sets a MIDlet into the JAD with a designated number. The corresponding
	 * key name is "MIDlet-[number]".
	 * 
	 * @param number
	 *            the number of MIDlet, index from 1.
	 * @param midlet
	 *            MIDlet to set in, be not null.
	 * @return The old MIDlet of the specified number if it existed.
	 * @see #addMIDlet
	 * @see #setProperty
	 */
	public MIDletInfo setMIDlet(int number, MIDletInfo midlet) {
		checkMIDlet(midlet);
		// modify the max midlet number if necessary
		if (number > maxMIDletNumber) {
			maxMIDletNumber = number;
		}
		return (MIDletInfo) midlets.put(number, midlet);
	}

	/**
	 * Sets a Push into the JAD.
	 * 
	 * @param index
	 *            the index of push info to set into, index num start with 1.
	 * @param push
	 *            push to add
	 * @return The old push of the specified index if it existed.
	 * @see #addPush
	 * @see #setProperty
	 */
	public PushInfo setPush(int index, PushInfo push) {

		checkPush(push);

		// modify the max push number if necessary
		if (index > maxPushNumber) {
			maxPushNumber = index;
		}
		return (PushInfo) pushs.put(index, push);
	}

	/**
	 * Gets the index of MIDlet in the JAD object.
	 * <p>
	 * If the specified midlet was exists, a index is returned, otherwize, -1
	 * is returned.
	 * </p>
	 * 
	 * @return -1 if not exists the specified midlet.
	 * @param midlet
	 *            the midlet specifies the MIDlet to be found.
	 * @see #addMIDlet
	 * @see #indexOfPush
	 */
	public int indexOfMIDlet(MIDletInfo midlet) {
		int index = -1;

		// MIDletInfo does not override equals, so this finds the same instance, not an
		// equal-looking one. If that instance sits under several numbers, the last one met in
		// HashMap order is returned, and that order is not defined.
		if (midlets.containsValue(midlet)) {
			for (Iterator it = midlets.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();

				if (entry.getValue().equals(midlet)) {
					index = ((Integer) entry.getKey()).intValue();
				}
			}
		}

		return index;
	}

	/**
	 * Gets the index push into the JAD object.
	 * 
	 * @param push
	 *            pushinfo
	 * @return the index if exists the same push, -1 if not exists a valid push.
	 */
	public int indexOfPush(PushInfo push) {

		int index = -1;

		// PushInfo does not override equals either, so only the same instance is found.
		if (pushs.containsValue(push)) {

			for (Iterator it = pushs.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();

				if (entry.getValue().equals(push)) {
					index = ((Integer) entry.getKey()).intValue();
				}
			}
		}
		return index;
	}

	/**
	 * Gets a MIDlet from the JAD with designated number.
	 * <p>
	 * If no such MIDlet exists, null is returned.
	 * </p>
	 * 
	 * @return null if no such MIDlet.
	 * @param index
	 *            index, from 1.
	 * @see #setMIDlet
	 * @see #getPush
	 */
	public MIDletInfo getMIDlet(int index) {

		return (MIDletInfo) midlets.get(index);
	}

	/**
	 * Gets a Push object stored in the JAD with designated number.
	 * 
	 * @param index
	 *            the index of push, index from 1.
	 * @return The push info for the specified index or null if no such push
	 *         exists.
	 * @see #setPush
	 * @see #getMIDlet
	 */
	public PushInfo getPush(int index) {
		return (PushInfo) pushs.get(index);
	}

	/**
	 * Removes a MIDlet from the JAD.
	 * 
	 * @param midlet
	 *            midlet, not be null
	 * @see #addMIDlet
	 */
	public void removeMIDlet(MIDletInfo midlet) {

		// An unknown MIDlet gives -1, which is then looked up as a key. Nothing is removed unless
		// an entry was set at -1.
		removeMIDletAt(indexOfMIDlet(midlet));
	}

	/**
	 * Removes a push from the JAD.
	 * 
	 * @param push
	 *            push, not be null
	 * @see #addPush
	 */
	public void removePush(PushInfo push) {
		removePushAt(indexOfPush(push));
	}

	/**
	 * Removes the given MIDlet from the JAD.
	 * 
	 * @param index
	 *            the index of the MIDlet, range from 1 to the maxnumber of
	 *            MIDlet in the JAD.
	 * @see #getMIDlet
	 */
	public void removeMIDletAt(int index) {
		// Removing leaves maxMIDletNumber unchanged. The number stays a gap that addMIDlet fills
		// next and that getMIDletProperties skips.
		midlets.remove(new Integer(index));
	}

	/**
	 * Removes the given push from the JAD.
	 * 
	 * @param index
	 *            the index of the push, index from 1 to max push number in this
	 *            jad.
	 * @see #getPush
	 */

	public void removePushAt(int index) {
		// maxPushNumber is left unchanged as well, so the freed number is reused by addPush.
		pushs.remove(new Integer(index));
	}

	/**
	 * Gets all MIDlet's within the JAD.
	 * 
	 * @return A collection containing all the MIDlet's
	 * @see #getPushs
	 */
	public Collection getMIDlets() {
		// Returns a live view of the map in HashMap order, not number order. Removing through it
		// removes the entry from this JAD.
		return midlets.values();
	}

	/**
	 * Gets all Push's within the JAD.
	 * 
	 * @return A collection containing all the Push's
	 * @see #getMIDlets
	 */
	public Collection getPushs() {
		// Also a live view in HashMap order, not push number order.
		return pushs.values();
	}

	/**
	 * Gets a midlet's max number.
	 * <p>
	 * The returned max number may not the real max number of a used midlet.
	 * </p>
	 * 
	 * @return The max midlet number
	 * @see #getMIDlets
	 * @see #getMaxPushNumber
	 */
	public int getMaxMIDletNumber() {
		return maxMIDletNumber;
	}

	/**
	 * Gets the push's max number.
	 * <p>
	 * The returned max number may not the real max number of a used push.
	 * </p>
	 * 
	 * @return The max push number
	 * @see #getPushs
	 * @see #getMaxMIDletNumber
	 */
	public int getMaxPushNumber() {
		return maxPushNumber;
	}

	/**
	 * Save this JAD to a file with specified encoding.
	 * <p>
	 * The save method ensures that mandatory attributes are set, i.e. an
	 * exception is throwm if this object does not hold enough information to
	 * create a valid JAD. The following atributes are mandatory:
	 * <ul>
	 * <li>MIDlet-Name</li>
	 * <li>MIDlet-Vendor</li>
	 * <li>MIDlet-Version</li>
	 * <li>MIDlet-Jar-URL</li>
	 * <li>MIDlet-Jar-Size</li>
	 * </ul>
	 * </p>
	 * <p>
	 * if any of these attributes are not set, a <code>IllegalStateException</code>
	 * is thrown.
	 * </p>
	 * 
	 * @param file
	 *            the JAD file
	 * @param encoding
	 *            encoding
	 * @throws IOException
	 *             io
	 */
	public void save(File file, String encoding) throws IOException {
		// Checked before the file is opened, so a missing attribute leaves the file as it was.
		checkJAD();
		save(new FileOutputStream(file), encoding);
	}

	/**
	 * 
	 * Save this JAD to an output stream with specified encoding.
	 * <p>
	 * The save method ensures that mandatory attributes are set, i.e. an
	 * exception is throwm if this object does not hold enough information to
	 * create a valid JAD. The following atributes are mandatory:
	 * <ul>
	 * <li>MIDlet-Name</li>
	 * <li>MIDlet-Vendor</li>
	 * <li>MIDlet-Version</li>
	 * <li>MIDlet-Jar-URL</li>
	 * <li>MIDlet-Jar-Size</li>
	 * </ul>
	 * </p>
	 * <p>
	 * if any of these attributes are not set, a <code>IllegalStateException</code>
	 * is thrown.
	 * </p>
	 * 
	 * @param out
	 *            out
	 * @param encoding
	 *            the encoding
	 * @throws IOException
	 *             io
	 * @see #save(Writer)
	 * @see #load(InputStream, String)
	 * @see #checkJAD
	 */
	public void save(OutputStream out, String encoding) throws IOException {
		save(new OutputStreamWriter(out, encoding));
	}

	/**
	 * Save this JAD to a <code>Writer</code>.
	 * <p>
	 * The save method ensures that mandatory attributes are set, i.e. an
	 * exception is throwm if this object does not hold enough information to
	 * create a valid JAD. The following atributes are mandatory:
	 * <ul>
	 * <li>MIDlet-Name</li>
	 * <li>MIDlet-Vendor</li>
	 * <li>MIDlet-Version</li>
	 * <li>MIDlet-Jar-URL</li>
	 * <li>MIDlet-Jar-Size</li>
	 * </ul>
	 * </p>
	 * <p>
	 * if any of these attributes are not set, a <code>IllegalStateException</code>
	 * is thrown.
	 * </p>
	 * 
	 * @param writer
	 *            writer
	 * @throws IOException
	 *             io
	 * @see #save(OutputStream, String)
	 * @see #load(Reader)
	 * @see #checkJAD
	 */
	public void save(Writer writer) throws IOException {
		BufferedWriter out = new BufferedWriter(writer);

		try {
			// This runs after the writer is wrapped but before the first write, so a missing attribute
			// leaves nothing written. Only presence is checked, not the format of the values.
			checkJAD();

			// first export the attribute.
			JAD.writeProperties(props, out);

			// second export the midlet informations.
			JAD.writeProperties(getMIDletProperties(), out);

			// last export the push informations.
			JAD.writeProperties(getPushInfoProperties(), out);
		} finally {
			// Closing the BufferedWriter also closes the Writer or stream passed in, on a failure
			// too.
			out.close();
		}
	}

	/**
	 * Writes a properties to a writer exported as a mannifiest.
	 * 
	 * @param props
	 *            the property to output.
	 * @param writer
	 *            the output <code>Writer</code>.
	 * @throws IOException
	 *             io
	 */
	private static void writeProperties(Properties props, BufferedWriter writer) throws IOException {
		// Properties enumerates in hash order, so lines within one group come out in no fixed
		// order. Only the grouping is fixed by save: plain attributes, then MIDlet-n, then
		// MIDlet-Push-n.
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = props.getProperty(key);
			// Written as "key:value" with no escaping, unlike Properties.store. load reads this
			// form back because names cannot hold a colon and values cannot hold a line break;
			// checkName and checkValue reject both.
			writer.write(key + ":" + value);
			// newLine uses the platform line separator.
			writer.newLine();
		}
	}

	/**
	 * Loads the JAD from a <code>Reader</code>.
	 * 
	 * @param reader
	 *            the reader should read from
	 * @throws IOException
	 *             thrown, if the reader can not be read
	 * @throws IllegalArgumentException
	 *             if a line of the content is not a valid attribute line
	 * @see #load(InputStream, String)
	 * @see #save(Writer)
	 */
	public void load(Reader reader) throws IOException {
		BufferedReader in = new BufferedReader(reader);

		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {

				Matcher attributeMatcher = attributePattern.matcher(line);
				if (!attributeMatcher.matches()) {
					throw new IllegalArgumentException("invalid line in jad file " + line);
				}

				// A space before the colon stays in the name and is rejected, so "MIDlet-Name :x"
				// throws IllegalArgumentException.
				String name = checkName(attributeMatcher.group(1));
				String value = checkValue(attributeMatcher.group(2));

				// Lines apply in file order, so a repeated attribute keeps its last value. MIDlet-n
				// and MIDlet-Push-n lines become entries here.
				setProperty(name, value);
			}
		} finally {
			// Closes the Reader or stream the caller passed in, on a failure too.
			in.close();
		}
	}

	/**
	 * Loads the JAD's attributes from a Manifest.
	 * <p>
	 * After this operate, attributes already set with the same name are
	 * replaced by the value in the Mannifest.
	 * </p>
	 * 
	 * @param manifest
	 *            the source mannifest.
	 * @throws IOException
	 *             io
	 */
	public void load(Manifest manifest) throws IOException {
		if (manifest == null) {
			throw new NullPointerException("manifest");
		}

		// Only the main section is read; per-entry sections are ignored. Every main attribute is
		// copied into this JAD, including ones such as Manifest-Version when present.
		Attributes attributes = manifest.getMainAttributes();

		for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
			// The keys are Attributes.Name objects; toString gives the attribute name text.
			String key = it.next().toString();
			setProperty(key, attributes.getValue(key));
		}
	}

	/**
	 * Loads the JAD's attributes from a Mannifest.
	 * <p>
	 * After this operate, attributes already set with the same name are
	 * replaced by the value in the jar file's mannifest. this operate same as
	 * call <code>load(jar.getManifest());</code>
	 * </p>
	 * 
	 * @param jar
	 *            the source jar file.
	 * @throws IOException
	 *             io
	 * @see #load(Manifest)
	 */
	public void load(JarFile jar) throws IOException {
		if (jar == null) {
			throw new NullPointerException("jar");
		}

		// getManifest returns null for a jar without a manifest, and load(Manifest) rejects that
		// with NullPointerException.
		load(jar.getManifest());
	}

	/**
	 * Loads this JAD from the specified file.
	 * 
	 * @param file
	 *            the specified file.
	 * @param encoding
	 *            the file's encoding.
	 * @throws IOException
	 *             thrown if the specified file can not be loaded.
	 * @see #load(InputStream, String)
	 * @see #save(File, String)
	 */
	public void load(File file, String encoding) throws IOException {
		load(new FileInputStream(file), encoding);
	}

	/**
	 * Loads JAD from a input stream.
	 * 
	 * @param in
	 *            the inoput stream should read from
	 * @param encoding
	 *            the string decodeing encoding for the given inputstream
	 * @throws IOException
	 *             thrown, if the stream can not be read
	 * @see #load(Reader)
	 * @see #save(Writer)
	 * @see #save(File, String)
	 * @see #load(File, String)
	 */
	public void load(InputStream in, String encoding) throws IOException {
		load(new InputStreamReader(in, encoding));
	}

	private void checkJAD() {
		// Checked in this order, so the first missing attribute is the one reported.
		if (getName() == null) {
			throw new IllegalStateException("Required Attribute " + NAME + " is not set.");
		}
		if (getVendor() == null) {
			throw new IllegalStateException("Required Attribute " + VENDOR + " is not set.");
		}
		if (getVersion() == null) {
			throw new IllegalStateException("Required Attribute " + VERSION + " is not set.");
		}

		if (getJar() == null) {
			throw new IllegalStateException("Required Attribute " + JAR + " is not set.");
		}
		if (getJarSize() == null) {
			throw new IllegalStateException("Required Attribute " + JAR_SIZE + " is not set.");
		}
	}

	/**
	 * Gets MIDlet properties.
	 * 
	 * @return properties
	 */
	public Properties getMIDletProperties() {
		Properties midletProps = new Properties();

		for (int i = 1; i <= maxMIDletNumber; i++) {
			MIDletInfo midlet = getMIDlet(i);

			if (midlet != null) {
				// Keys use the stored numbers, gaps included: entries at 1 and 3 give MIDlet-1 and
				// MIDlet-3, with no MIDlet-2.
				midletProps.setProperty(MIDLET_PREFIX + i, midlet.getProperty());
			}
		}

		return midletProps;
	}

	/**
	 * Gets the PushInfo properties.
	 * 
	 * @return push info properties
	 */
	public Properties getPushInfoProperties() {
		Properties pushProps = new Properties();
		for (int i = 1; i <= maxPushNumber; i++) {
			PushInfo push = getPush(i);

			if (push != null) {
				// Same numbering as MIDlet entries: gaps stay gaps in the written keys.
				pushProps.setProperty(PUSH_PREFIX + i, push.getProperty());
			}
		}

		return pushProps;
	}
}
