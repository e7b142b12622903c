/*
 * Holds the seven registration fields of a new trial user. The constructor stores each argument as
 * given, there are no setters, and the getters return the values unchanged.
 */
package com.ixdaria.obs;

/**
 * The registration fields of a new trial user as {@link ObsRequest#readUserInfo} reads them.
 */
public class CreateUserRequest
{
  /** LOGIN_NAME */
  private String userName;
  /** PASSWORD */
  private String password;
  /** ALIAS */
  private String alias;
  /** EMAIL */
  private String email;
  /** TIMEZONE */
  private String timezone;
  /** LANGUAGE */
  private String language;
  /** ReferralKey */
  private String referralKey;

  /**
   * Arguments are stored in parameter order with no checks, so null or empty values reach the
   * getters. Swapping two String arguments, such as alias and email, compiles but fills the wrong
   * fields.
   */
  public CreateUserRequest(String userName, String password, String alias, String email, String timezone, String language, String referralKey)
  {
    this.userName = userName;
    this.password = password;
    this.alias = alias;
    this.email = email;
    this.timezone = timezone;
    this.language = language;
    this.referralKey = referralKey;
  }

  public String getUserName()
  {
    return userName;
  }

  public String getPassword()
  {
    return password;
  }

  public String getAlias()
  {
    return alias;
  }

  public String getEmail()
  {
    return email;
  }

  public String getTimezone()
  {
    return timezone;
  }

  public String getLanguage()
  {
    return language;
  }

  public String getReferralKey()
  {
    return referralKey;
  }
}
