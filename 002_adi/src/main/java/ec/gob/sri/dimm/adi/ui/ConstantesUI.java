package ec.gob.sri.dimm.adi.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.wb.swt.SWTResourceManager;

/**
* Constantes comunes para la interfaz de usuario del plugin del anexo ADI
*/
public final class ConstantesUI {

	/**
	 * This is the shared title for the ADI wizards and their message dialogs.
	 */
	public static final String ADI_TITULO = "Anexo Dividendos";

	public static final String MENSAJE_UTILIDADES = "No tiene ingresadas correctamente las utilizades en el ejercicio.";

	/**
	 * This is a plain calendar year, compared as an int.
	 */
	public static final int ANIO_CAMBIO_VALIDACIONES = 2013;

	/**Constante para definir el identificador del campo principal de la primera pagina del asistente*/
	public static final String RUC_PAGINA = "NuevoAnexoSeleccionRuc";
	/**Constante para definir el titulo de la seccion de seleccion de ruc de la primera pagina del asistente*/
	public static final String RUC_TITULO = "RUC del Contribuyente";
	/**Constante para definir la descripcion de la seccion de seleccion de ruc de la primera pagina del asistente*/
	public static final String RUC_DESCRIPCION = "Seleccione el RUC del contribuyente. Si no aparece en la lista, puede ingresar nuevos RUC";

	/**Constante para definir el identificador del campo principal de la segunda pagina del asistente*/
	public static final String PERIODO_PAGINA = "NuevoAnexoSeleccionPeriodo";
	/**Constante para definir el titulo de la seccion de seleccion de periodo de la segunda pagina del asistente*/
	public static final String PERIODO_TITULO = "Periodo de declaración";
	/**Constante para definir la descripcion de la seccion de seleccion de periodo de la segunda pagina del asistente*/
	public static final String PERIODO_DESCRIPCION = "Seleccione el año y el mes para continuar.";

	/**Constante para definir el identificador del campo principal de la tercera pagina del asistente*/
	public static final String TIPO_PAGINA = "NuevoAnexoSeleccionTipo";
	/**Constante para definir el titulo de la seccion de seleccion de tipo de la tercera pagina del asistente*/
	public static final String TIPO_TITULO = "Validación de anexos";
	/**Constante para definir la descripcion de la seccion de seleccion de tipo de la tercera pagina del asistente*/
	public static final String TIPO_DESCRIPCION = "Seleccione el tipo de usuario.";

	/**
	 * These codes are strings with leading zeros. Compare them as text, because parsing would make
	 * "02" equal to "2".
	 */
	public static final String SIN_REFRENDO="02";
	public static final String CREDITO= "04";
	public static final String DEBITO= "05";
	public static final String PAGO_LOCAL = "01";

	/**
	 * These are text codes of two or three digits. They are never numbers, so compare them with
	 * equals.
	 */
	public static final String COMPROBANTE_41 = "41";
	public static final String CREDITO_RECAP = "23";
	public static final String DEBITO_RECAP ="24";
	public static final String DIVIDENDO_NATURALES ="345";
	public static final String DIVIDENDO_SOCIEDADES = "346";
	public static final String DIVIDENDOS = "504";

	public static final String MSJ_CONFIMACION_RDICION_CLIRNTR = "¿Está seguro de que " +
	"desea eliminar el registro seleccionado?";

	public static final String MSJ_CONFIRMACION_ELIMINAR_COMPROBANTE = "¿Está seguro de " +
	"que desea eliminar el comprobante seleccionado?";

	public static final String MSJ_CONFIRMACION_ELIMINAR_RECAP = "¿Está seguro de " +
	"que desea eliminar el registro seleccionado?";

	/**
	 * These are one-letter identification type codes. They are case-sensitive.
	 */
	public static final String CONSUMIDOR_FINAL = "F";
	public static final String RUC = "R";
	public static final String PASAPORTE = "P";
	/**
	 * This is thirteen nines, kept as a string.
	 */
	public static final String CONSUMIDOR_FINAL_ID="9999999999999";

	/**
	 * This is used as a year and month pair (2012, 10).
	 */
	public static final int ANIO_CORRELATIVO = 2012;
	public static final int MES_CORRELATIVO = 10;

	/**
	 * These are resolved once, at class initialization, through SWTResourceManager. The colors are
	 * shared, so callers must not dispose them.
	 */
	public static final Color COLOR_FOREGROUND = SWTResourceManager.getColor(21);
	public static final Color COLOR_FILTRO = SWTResourceManager.getColor(3);
	/**
	 * The arguments are the count, then a suffix. For example, format(MSG_REGISTROS, 12, "") gives
	 * "Total Registros: 12 ".
	 */
	public static final String MSG_REGISTROS = "Total Registros: %d %s";
	/**
	 * The filtered count comes first, then the total, then a suffix. For example, (3, 20, "")
	 * gives "...filtrados: 3, de un total de 20 ".
	 */
	public static final String MSG_FILTRO = "Número de registros filtrados: %d, de un total de %d %s";
	public static final String MSJ_CONF_ELIMINAR_DIV  ="¿Está seguro de que desea eliminar el registro seleccionado?";

}
