package kdFuncLbr;

import java.util.Calendar;
import java.util.Date;

/**
 * Контроль полей категорий.
 */
public class ControlShifrFields {

	/** Самая ранняя дата для возраста nYears лет на дату dNow. */
	public Date GetDateMinByAge(Date dNow, int nYears) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dNow);
		cal.add(Calendar.YEAR, -nYears);
		return cal.getTime();
	}
}
