/*
 * Empty class that declares no fields, constructors or methods.
 */
package in.telvonix.sudditv.database.model;

public class Signature {}
