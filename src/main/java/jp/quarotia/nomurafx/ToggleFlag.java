/*
 * Mutable holder for one boolean that defaults to false.
 */
package jp.quarotia.nomurafx;

class ToggleFlag
{
	public boolean enabled;
}
