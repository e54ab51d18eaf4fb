/*
 * Holds a contact group's key, title, member count and numeric id.
 */
package app.contacts.ui;

public final class GroupRecord
{
  public String key;
  public String title;
  public int memberCount;
  public long id;
}
