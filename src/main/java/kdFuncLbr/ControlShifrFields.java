package kdFuncLbr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kdTools.fnc;

/**
 * Контроль полей категорий. Для каждого шифра - упорядоченный список полей: имя поля панели,
 * столбец таблицы, наименование для сообщений и правило. Правило: R - обязательное; L<n> -
 * длина не более n; FIO - правило ФИО; I<min>_<max> - целое в диапазоне; DR - дата рождения (не
 * позже текущей и не ранее 100 лет назад); DIG - только цифры; DV - дата в период выборов (не ранее объявления выборов
 * и не позже текущей); N<код> - поле проверяется, только если норматив выборов с этим кодом "да";
 * G - обязательно, если код инициативной группы задан и не "9".
 */
public class ControlShifrFields {

	/** Сведения о лице, общие для всех категорий лиц (столбцы PERSONA). */
	public static final String[][] sPersonFields = {
			{"textFieldFam", "FAM", "Фамилия", "R L70 FIO"},
			{"textFieldImia", "IMIA", "Имя", "R L20 FIO"},
			{"textFieldOtch", "OTCH", "Отчество", "L20 FIO"},
			{"dateChooserDR", "DATEROJ", "Дата рождения", "R DR"}};

	/** Адрес лица (столбцы PERSONA). */
	public static final String[][] sAddressFields = {
			{"textFieldSubjRF", "SUBJRF", "Код субъекта РФ", "R L2 DIG"},
			{"textAreaNekonfAdr", "NEKONFADR", "Адрес (субъект, район, населенный пункт)", "R L254"},
			{"textAreaKonfAdr", "KONFADR", "Улица, дом, квартира", "L254"}};

	/** Номер в пропорциональном списке (T_148) и членство в партии (PERSONA). */
	public static final String[][] sFields148 = {{"textFieldNumPP", "NUMPP", "Номер в списке", "R I1_1000"},
			{"checkBoxParty", "PRPARTY", "Член политической партии", "L1"}};

	/** Округ кандидата мажоритарного списка или округа (T_189, T_316, T_317). */
	public static final String[][] sFieldsOkr = {
			{"textFieldNumOkr", "NUMOKR", "Номер округа", "R I0_10000"},
			{"textFieldNameOkr", "NAMEOKR", "Наименование округа", "L1000"}};

	/** Выдвижение кандидата мажоритарного округа (T_316). */
	public static final String[][] sFields316 = {
			{"comboBoxCodeSubjVidv", "CODESUBJVIDV", "Код организ.-прав. формы субъекта выдвижения", "R L100"},
			{"textFieldNameSubjVidv", "NAMESUBJVIDV", "Наименование субъекта выдвижения", "L1000"}};

	/** Лицо, поддержавшее кандидата (T_305): ФИО и дата рождения, затем эти поля. */
	public static final String[][] sFields305 = {
			{"textAreaAdr", "ADRPODP", "Адрес места жительства", "R L254"},
			{"dateChooserPodp", "DATEPODP", "Дата внесения подписи", "R DV"}};

	/** Запись раздела сведений о доходах и имуществе (T_DI_<код>). */
	public static final String[][] sFieldsDI = {
			{"textFieldName", "NAMEDI", "Наименование (вид, источник)", "R L1000"},
			{"textFieldSum", "SUMDI", "Сумма (размер, количество)", "L100"},
			{"textFieldPrim", "PRIMDI", "Примечание", "L1000"}};

	/** Региональная группа (REGGR). */
	public static final String[][] sFields16 = {
			{"textFieldNumRG", "NUMRG", "Номер региональной группы", "R I1_1000"},
			{"textFieldNameRG", "NAMERG", "Наименование региональной группы", "R L254"}};

	/** Поля категории 245 (T_UNION). */
	public static final String[][] sFields245 = {
			{"textArea", "NAMEIZBIROBJ", "Наименование избирательного объединения", "R L200"},
			{"textFieldVidOrg", "NAMEORG", "Наименование органа политической партии, принявшего решение", "R L100"},
			{"dtPR", "DATERESHPR", "Дата принятия решения (пропорциональная система)", "R DV NPR"},
			{"ftfCountPR", "COUNTCANDPR", "Число кандидатов в списке (пропорциональная система)", "R I0_1000 NPR"},
			{"textAreaDoljPR", "DOLJPR", "Должность лица, подписавшего список (пропорциональная система)", "R L254 NPR"},
			{"textAreaFIOPR", "FIOPR", "Инициалы и фамилия лица, подписавшего список (пропорциональная система)", "R L254 NPR"},
			{"dtMJ", "DATERESHMJ", "Дата принятия решения (мажоритарная система)", "R DV NMJ"},
			{"ftfCountMJ", "COUNTCANDMJ", "Число кандидатов в списке (мажоритарная система)", "R I0_1000 NMJ"},
			{"textAreaDoljMJ", "DOLJMJ", "Должность лица, подписавшего список (мажоритарная система)", "R L254 NMJ"},
			{"textAreaFIOMJ", "FIOMJ", "Инициалы и фамилия лица, подписавшего список (мажоритарная система)", "R L254 NMJ"},
			{"cIniciativeGroup", "CODEINICIATIVEGROUP", "Инициатор выдвижения", "L2"},
			{"textFieldFamRP", "FAMILROD", "Фамилия (в родительном падеже)", "G L70 FIO"},
			{"textFieldImiaRP", "IMIAROD", "Имя (в родительном падеже)", "G L20 FIO"},
			{"textFieldOtchRP", "OTCHROD", "Отчество (в родительном падеже)", "L20 FIO"}};

	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");

	/** Категории, записи которых - сведения о лицах. */
	public static final java.util.List<String> sPersonShifrs = java.util.Arrays.asList("137", "148", "189", "316", "317", "144", "145", "17", "203", "311",
			"29", "376", "305");

	/** Список полей шифра: для 245 - свои поля, для категорий лиц - сведения о лице, адрес и поля категории. */
	public static String[][] GetFields(String sShifr) {
		if ("245".equals(sShifr)) return sFields245;
		if ("16".equals(sShifr)) return sFields16;
		if (sShifr.matches("33\\d|345")) return sFieldsDI;
		if (!sPersonShifrs.contains(sShifr)) return new String[0][];
		java.util.List<String[]> fields = new java.util.ArrayList<String[]>(java.util.Arrays.asList(sPersonFields));
		fields.addAll(java.util.Arrays.asList("305".equals(sShifr) ? sFields305 : sAddressFields));
		if ("148".equals(sShifr)) fields.addAll(java.util.Arrays.asList(sFields148));
		if ("189".equals(sShifr) || "316".equals(sShifr) || "317".equals(sShifr)) fields.addAll(java.util.Arrays.asList(sFieldsOkr));
		if ("316".equals(sShifr)) fields.addAll(java.util.Arrays.asList(sFields316));
		return fields.toArray(new String[0][]);
	}

	/** Место поля с именем sName в списке полей шифра; -1, если его нет. */
	public static int GetNumField(String sShifr, String sName) {
		String[][] fields = GetFields(sShifr);
		for (int i = 0; i < fields.length; i++) {
			if (fields[i][0].equals(sName)) return i;
		}
		return -1;
	}

	/** Самая ранняя дата для возраста nYears лет на дату dNow. */
	public Date GetDateMinByAge(Date dNow, int nYears) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dNow);
		cal.add(Calendar.YEAR, -nYears);
		return cal.getTime();
	}

	/**
	 * Проверка значения sMasFields[nIndex] по правилу поля nIndex шифра sShifr: "" - значение
	 * верно, иначе короткое сообщение с наименованием поля.
	 */
	public String ControlShifrFields(String[] sMasFields, String sShifr, int nIndex, Connection DBConn, String sIdVib, boolean bReserve) {
		String[] field = GetFields(sShifr)[nIndex];
		String sRule = " " + field[3] + " ";
		String sLabel = "«" + field[2] + "»";
		String sValue = sMasFields[nIndex] == null ? "" : sMasFields[nIndex].trim();
		for (String sPart : field[3].split(" ")) {
			if (sPart.startsWith("N") && !"да".equalsIgnoreCase(new fnc().GETNORMIZB(DBConn, sIdVib, sPart.substring(1)))) return "";
		}
		boolean bRequired = sRule.contains(" R ") || (sRule.contains(" G ") && sMasFields[GetNumField(sShifr, "cIniciativeGroup")] != null
				&& !"".equals(sMasFields[GetNumField(sShifr, "cIniciativeGroup")]) && !"9".equals(sMasFields[GetNumField(sShifr, "cIniciativeGroup")]));
		if ("".equals(sValue)) return bRequired ? "Не заполнено поле " + sLabel : "";
		for (String sPart : field[3].split(" ")) {
			if (sPart.startsWith("L") && sValue.length() > Integer.parseInt(sPart.substring(1))) {
				return "Поле " + sLabel + " не может быть длиннее " + sPart.substring(1) + " символов";
			}
			if ("DIG".equals(sPart) && !sValue.matches("\\d+")) return "Поле " + sLabel + " может содержать только цифры";
			if ("FIO".equals(sPart) && !sValue.matches("[\\p{L}\\- ']+")) {
				return "Поле " + sLabel + " может содержать только буквы, дефис, пробел и апостроф";
			}
			if (sPart.startsWith("I")) {
				String[] range = sPart.substring(1).split("_");
				if (!sValue.matches("\\d{1,9}") || Integer.parseInt(sValue) < Integer.parseInt(range[0]) || Integer.parseInt(sValue) > Integer.parseInt(range[1])) {
					return "Поле " + sLabel + " должно быть целым числом от " + range[0] + " до " + range[1];
				}
			}
			if ("DR".equals(sPart) || "DV".equals(sPart)) {
				Date dValue;
				try {
					formatDate.setLenient(false);
					dValue = formatDate.parse(sValue);
				} catch (ParseException e) {
					return "Поле " + sLabel + " должно содержать дату в виде дд.мм.гггг";
				}
				Date dMin = "DR".equals(sPart) ? GetDateMinByAge(new Date(), 100) : GetDateObeav(DBConn, sIdVib);
				if (dValue.after(new Date())) return "Поле " + sLabel + ": дата не может быть больше " + formatDate.format(new Date());
				if (dMin != null && dValue.before(dMin)) return "Поле " + sLabel + ": дата не может быть меньше " + formatDate.format(dMin);
			}
		}
		return "";
	}

	private Date GetDateObeav(Connection DBConn, String sIdVib) {
		Date dObeav = null;
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select DATEOBEAV From VBRS Where IDVBR = ?");
			pSQL.setString(1, sIdVib);
			ResultSet rs = pSQL.executeQuery();
			if (rs.next()) dObeav = rs.getDate(1);
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			new kdService().WriteLog("KDL_CTRL_001", "ControlShifrFields", e.getMessage());
		}
		return dObeav;
	}

	/** ФИО в нормальном виде: без лишних пробелов, каждая часть с заглавной буквы. */
	public void CONTROLRULEFIO(String sIn, StringBuilder sOut) {
		sOut.setLength(0);
		if (sIn == null) return;
		StringBuilder sb = new StringBuilder(sIn.trim().replaceAll("\\s+", " ").toLowerCase());
		for (int i = 0; i < sb.length(); i++) {
			if (i == 0 || " -'".indexOf(sb.charAt(i - 1)) >= 0) sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
		}
		sOut.append(sb);
	}
}
