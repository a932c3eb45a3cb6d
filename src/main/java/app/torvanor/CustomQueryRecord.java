package app.torvanor;

/**
 * The chart query as sent; all its fields are BaseRecord's.
 */
public class CustomQueryRecord extends BaseRecord
{
}
