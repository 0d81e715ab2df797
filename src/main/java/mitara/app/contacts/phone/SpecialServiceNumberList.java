/*
 * Empty class declaring no fields or methods.
 */
package mitara.app.contacts.phone;

public class SpecialServiceNumberList {

}
