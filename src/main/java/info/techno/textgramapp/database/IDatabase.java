package info.techno.textgramapp.database;

import java.util.List;

/**
 * Row operations over one table's model type. Conditions use ? placeholders filled from the
 * varargs in order. For selectAll, isRawQuery true means strCondition is a complete SQL statement
 * rather than a WHERE clause.
 */
public interface IDatabase<T> {

	/**
	 * Add particular object to database
	 *
	 * @param type
	 *            - Data to be inserted.
	 * @return - inserted row id
	 */
	long insert(T type);

	/**
	 * Update particular record by id
	 *
	 * @param type
	 *            - Data to be updated.
	 * @param strCondition
	 *            - Query condition
	 * @param strId
	 *            - Set of argument
	 * @return Row Affected
	 * @throws Exception
	 *             - Exception occurs during update
	 */
	int updateById(T type, String strCondition, String... strId) throws Exception;

	/**
	 * Get all records from the table
	 *
	 * @param isRawQuery
	 * @param strCondition
	 *            - Sql query
	 * @param strId
	 *            - Set of argument
	 * @return Arraylist of table model
	 */

	List<T> selectAll(Boolean isRawQuery, String strCondition, String... strId);

	/**
	 * Delete particular record by id
	 *
	 * @param strCondition
	 *            - Query condition
	 * @param strId
	 *            - Set of argument
	 * @return - Affected row count
	 */

	int deleteById(String tablename, String strCondition, String... strId);

}
