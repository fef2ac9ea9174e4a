/*
 * Validates the anticipated-dividend detail records reported for one shareholder. validar walks
 * the records, reads each field as a String by key, and runs six checks in a fixed order:
 * distribution date, dividend amount, withholding rate, company tax-credit withholding,
 * shareholder taxable base and shareholder withholding. Each record's errors and warnings collect
 * in its own AyudanteMensajes and are then copied into the shared ContextoErrores. While it runs,
 * validarRetencionCT adds each record's dividend amount to sumaMontos, so getSumaMontos is only
 * meaningful after validar. The static UtilCatalogos supplies the withholding bracket looked up in
 * retencionCorrecta.
 */
package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.Constantes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilCatalogos;
import ec.gob.sri.anexo.adi.validacion.util.UtilFechas;
import ec.gob.sri.anexo.adi.validacion.util.UtilValidacionDividendos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * One instance holds a single shareholder's context (id, period year, beneficiary type), given at
 * construction, and validates that shareholder's list of detail units.
 */
public class ValidacionDetalleDividendosAnticipados {

    private static final Logger LOGGER = Logger.getLogger(ValidacionDetalleDividendosAnticipados.class);
    private long secuencialAnexo;
    private String idAccionistaRecibeDividendo;

    /**
     * Rewritten in place by reemplazarValoresConstantes on every record, so after the first record
     * it already uses points instead of commas.
     */
    private String utilidadEjercicioInformadoDistribuidaAnticipado;

    /**
     * Year that every distribution date must fall in.
     */
    private final int anioPeriodo;
    /**
     * The value "09" switches the expected current-year rate from 22.00 to 25.00. It must be
     * non-null whenever validarPorcentajeTarifa reaches its equals calls, that is, for a year at
     * or after ANIO_ACTUAL with a non-zero rate other than 22.00.
     */
    private String tipoBeneficiario;

    /**
     * Shared by all instances and used only for the dividend withholding bracket lookup.
     */
    private static UtilCatalogos catalogos = UtilCatalogos.crearInstancia();

    /**
     * Type tag attached to every warning this class raises, including the per-record header
     * warning.
     */
    private static final String TIPO_VALIDACION_ADVERTENCIA = "AdvDetDividendoAnticipado";
    /**
     * Value that reemplazarValoresConstantes stores when the profit figure is null or "0.00".
     */
    private final String porcentajeCero = "0.00".replace(",", ".");
    /**
     * Running total of parsed dividend amounts. A record adds to it only when its company
     * withholding value is present.
     */
    private Double sumaMontos;

    public Double getSumaMontos() {
	return sumaMontos;
    }

    public void setSumaMontos(Double sumaMontos) {
	this.sumaMontos = sumaMontos;
    }

    public ValidacionDetalleDividendosAnticipados(long secuencialAnexo, String idAccionistaRecibeDividendo,
            String utilidadEjercicioInformadoDistribuidaAnticipado, int anioPeriodo, String tipoBeneficiario) {
	this.secuencialAnexo = secuencialAnexo;
	this.idAccionistaRecibeDividendo = idAccionistaRecibeDividendo;
	this.utilidadEjercicioInformadoDistribuidaAnticipado = utilidadEjercicioInformadoDistribuidaAnticipado;
	this.anioPeriodo = anioPeriodo;
	this.tipoBeneficiario = tipoBeneficiario;
    }

    public long getSecuencialAnexo() {
	return secuencialAnexo;
    }

    public void setSecuencialAnexo(long secuencialAnexo) {
	this.secuencialAnexo = secuencialAnexo;
    }

    /**
     * Reads the same field as getIdAccionistaRecibeDividendo; the matching setter also writes that
     * field.
     */
    public String getIdAccionistaRecibePrestamo() {
	return idAccionistaRecibeDividendo;
    }

    public void setIdAccionistaRecibePrestamo(String idAccionistaRecibePrestamo) {
	this.idAccionistaRecibeDividendo = idAccionistaRecibePrestamo;
    }

    public String getUtilidadEjercicioInformadoDistribuidaAnticipado() {
	return utilidadEjercicioInformadoDistribuidaAnticipado;
    }

    public void setUtilidadEjercicioInformadoDistribuidaAnticipado(
            String utilidadEjercicioInformadoDistribuidaAnticipado) {
	this.utilidadEjercicioInformadoDistribuidaAnticipado = utilidadEjercicioInformadoDistribuidaAnticipado;
    }

    public String getIdAccionistaRecibeDividendo() {
	return idAccionistaRecibeDividendo;
    }

    public void setIdAccionistaRecibeDividendo(String idAccionistaRecibeDividendo) {
	this.idAccionistaRecibeDividendo = idAccionistaRecibeDividendo;
    }

    public String getTipoBeneficiario() {
	return tipoBeneficiario;
    }

    public void setTipoBeneficiario(String tipoBeneficiario) {
	this.tipoBeneficiario = tipoBeneficiario;
    }

    /**
     * The checks are chained: the rate check reuses the date, the company withholding uses amount
     * and rate, the base uses amount and company withholding, and the shareholder withholding uses
     * base, date and company withholding. Every check runs even after an earlier one fails, and
     * each handles missing input itself.
     */
    public void validar(ContextoErrores ctxErrores,
            List<UnidadInformacion> dividendosPrestamos) throws ExcepcionErroresExcedidos {
	LOGGER.info(
	        "ValidacionDetalleDividendosPrestamosAccionistas.validar() :: Detalle Dividendos Prestamos Accionistas");
	// Reset so a repeated call does not add onto the totals of a previous run.
	sumaMontos = 0.0;
	for (UnidadInformacion prestamos : dividendosPrestamos) {
	    // A fresh helper per record keeps one record's messages out of the next record's report.
	    AyudanteMensajes mensajes = new AyudanteMensajes();
	    reemplazarValoresConstantes();
	    // validacion fecha de reparticion
	    String fechaDistribucionDividendo = (String) prestamos
	            .getValorIndividual("fechaReparticionDividendoAnticipado");
	    validarFechaReparticion(fechaDistribucionDividendo, mensajes);
	    // Validaciones para el monto del dividendo
	    String montoDividendo = (String) prestamos
	            .getValorIndividual("montoDividendoAnticipado");
	    validarMontoDividendo(montoDividendo, mensajes);
	    // Validaciones para la tarifa de dividendo
	    String tarifaRetencionDividendos = (String) prestamos
	            .getValorIndividual("tarifaRetencionDividendosAnticipadosDA");
	    validarTarifaRetencionDividendo(tarifaRetencionDividendos, fechaDistribucionDividendo, mensajes);
	    // Validaciones para la retencion de la sociedad
	    String valorRetencionCT = (String) prestamos.getValorIndividual("valorRetencionCtDA");
	    validarRetencionCT(valorRetencionCT, montoDividendo, tarifaRetencionDividendos, mensajes);
	    // validaciones Retencion a la persona
	    String baseImponibleRetencionAccionista = (String) prestamos
	            .getValorIndividual("baseImponibleRetencionAccionistaDA");

	    validarBaseImponibleRetencionAccionista(baseImponibleRetencionAccionista, montoDividendo, valorRetencionCT,
	            mensajes);
	    // Valida si el dato es correcto
	    String valorRetencionAccionista = (String) prestamos
	            .getValorIndividual("valorRetencionAccionistaDA");
	    validarRetencionAccionista(valorRetencionAccionista, baseImponibleRetencionAccionista,
	            fechaDistribucionDividendo, valorRetencionCT, mensajes);

	    // The header warning naming the shareholder is added before the record's own warnings, so
	    // in the shared list each group follows its header.
	    if (mensajes.hayAdvertenciasLista()) {
		ctxErrores.addAdvertenciaLista(new WarningValidacion(
		        String.format(
		                "--> EL DETALLE DEl DIVIDENDO ANTICIPADO CON [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
		                idAccionistaRecibeDividendo),
		        ErrorValidacion.Severidad.WARN, TIPO_VALIDACION_ADVERTENCIA));

		ctxErrores.getListaWarningsAcumulados()
		        .addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());

		mensajes = mensajes.hayAdvertenciasLista() ? mensajes : new AyudanteMensajes();

	    }

	    // Errors go in as a detail block headed by the record's distribution date rather than the
	    // shareholder id.
	    if (mensajes.hayErrores()) {
		ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format(
		        "--> EL DETALLE DEl DIVIDENDO ANTICIPADO CON FECHA DE DIVIDENDO [%s] PRESENTA LOS SIGUIENTES ERRORES:",
		        fechaDistribucionDividendo));
		mensajes = mensajes.hayErrores() ? mensajes : new AyudanteMensajes();
	    }
	}

    }

    /**
     * Maps the year to the expected rate: 2010 gives 25.00, 2011 gives 24.00, 2012 gives 23.00,
     * and 2013 and 2014 give 22.00. Any other year gives 0.0, so for example
     * obtenerPorcentaje(2012) returns 23.00.
     */
    private Double obtenerPorcentaje(int anioPrestamo) {
	Double porcentajeRetencionSociedad = 0.0;
	switch (anioPrestamo) {
	    case 2010:
	        porcentajeRetencionSociedad = 25.00;
	        break;
	    case 2011:
	        porcentajeRetencionSociedad = 24.00;
	        break;
	    case 2012:
	        porcentajeRetencionSociedad = 23.00;
	        break;
	    case 2013:
	        porcentajeRetencionSociedad = 22.00;
	        break;
	    case 2014:
	        porcentajeRetencionSociedad = 22.00;
	        break;
	    default:
	        porcentajeRetencionSociedad = 0.0;
	        break;
	}
	return porcentajeRetencionSociedad;
    }

    /**
     * Reemplaza las comas por puntos en la utilidad informada; si es nula o cero usa el valor cero.
     */
    public void reemplazarValoresConstantes() {
	if (utilidadEjercicioInformadoDistribuidaAnticipado == null
	        || "0.00".equals(utilidadEjercicioInformadoDistribuidaAnticipado)) {
	    utilidadEjercicioInformadoDistribuidaAnticipado = porcentajeCero;
	} else {
	    if (utilidadEjercicioInformadoDistribuidaAnticipado != null
	            && !"0.00".equals(utilidadEjercicioInformadoDistribuidaAnticipado)) {
		utilidadEjercicioInformadoDistribuidaAnticipado = utilidadEjercicioInformadoDistribuidaAnticipado
		        .replace(",", ".");
	    }
	}
    }

    /**
     * A null or empty date gives an error. Otherwise the date is parsed with the shared format and
     * its year must equal anioPeriodo; with anioPeriodo 2014, a 2015 date is an error. A parse
     * failure also gives an error.
     */
    private void validarFechaReparticion(String fechaDistribucionDividendo, AyudanteMensajes mensajes) {
	if (UtilValue.isNullOrEmpty(fechaDistribucionDividendo)) {
	    mensajes.error("El valor reportado como Fecha de Repartici\u00f3n del Dividendo Anticipado [%s] no es v\u00e1lida.",
	            fechaDistribucionDividendo);
	} else {

	    if (fechaDistribucionDividendo != null) {
		try {
		    Date fechaPrestamo = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaDistribucionDividendo);
		    // Validar fecha de reparticion
		    if (UtilFechas.getAnio(fechaPrestamo) != anioPeriodo) {
		        mensajes.error("La Fecha de Repartici\u00f3n del Dividendo Anticipado [%s] debe ser igual al Per\u00edodo Informado [%s]",
		                fechaDistribucionDividendo, anioPeriodo);
		    }
		} catch (ParseException e) {
		    mensajes.error(
		            "No fue posible procesar la Fecha de Repartici\u00f3n del Dividendo Anticipado [" + fechaDistribucionDividendo + "]");
		}
	    }

	}
    }

    /**
     * Only checks presence. A non-numeric amount is not reported here; later checks convert it
     * through UtilValue.validaObtieneDouble.
     */
    private void validarMontoDividendo(String montoDividendo, AyudanteMensajes mensajes) {

	if (UtilValue.isNullOrEmpty(montoDividendo)) {
	    mensajes.error("El valor reportado como Monto del Dividendo anticipado  [%s] no es v\u00e1lida",
	            montoDividendo);
	}

    }

    /**
     * When the date is null nothing is checked, not even a missing rate. An unparseable date
     * reports a second error here, after the one from validarFechaReparticion.
     */
    private void validarTarifaRetencionDividendo(String tarifaRetencion, String fechaReparticion,
            AyudanteMensajes mensajes) {

	try {
	    if (fechaReparticion != null) {
		int anio = UtilFechas.getAnio(Constantes.TH_SAFE_SIMPLE_DF.parse(fechaReparticion));
		Double porcentaje = obtenerPorcentaje(anio);

		if (UtilValue.isNullOrEmpty(tarifaRetencion)) {
		    mensajes.error("El valor reportado como Tarifa de retenci\u00f3n dividendos anticipados [%s] no es v\u00e1lida",
		            tarifaRetencion);
		} else if (anio < Constantes.ANIO_ACTUAL
		        && UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue() != 0
		        && porcentaje.compareTo(UtilValue.validaObtieneDouble(tarifaRetencion)) != 0) {
		    mensajes.advertenciaLista(TIPO_VALIDACION_ADVERTENCIA,
		            "La Tarifa de retenci\u00f3n dividendos anticipados para el a\u00f1o [%s] debe ser [%s].", anio,
		            porcentaje);
		} else {
		    validarPorcentajeTarifa(tarifaRetencion, mensajes, anio);
		}

	    }
	} catch (ParseException e) {
	    mensajes.error("No fue posible procesar la FECHA DE PRESTAMO [" + fechaReparticion + "]");
	}

    }

    /**
     * Acts only when the year is at or after ANIO_ACTUAL and the rate is non-zero. The expected
     * rate is 22.00, or 25.00 for beneficiary type "09"; with type "09", a rate of 22 warns that
     * it must be 25.00. Records from earlier years that reach this method raise nothing.
     */
    private void validarPorcentajeTarifa(String tarifaRetencion, AyudanteMensajes mensajes, int anio) {
	if (anio >= Constantes.ANIO_ACTUAL && UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue() != 0
	        && UtilValue.validaObtieneDouble(tarifaRetencion).compareTo(new Double("22.00")) != 0
	        && !tipoBeneficiario.equals("09")) {

	    mensajes.advertenciaLista(TIPO_VALIDACION_ADVERTENCIA,
	            "La Tarifa de retenci\u00f3n dividendos anticipados para el a\u00f1o [%s] debe ser [%s].", anio,
	            "22.00");

	} else if (anio >= Constantes.ANIO_ACTUAL && UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue() != 0
	        && UtilValue.validaObtieneDouble(tarifaRetencion).compareTo(new Double("25.00")) != 0
	        && tipoBeneficiario.equals("09")) {

	    mensajes.advertenciaLista(TIPO_VALIDACION_ADVERTENCIA,
	            "La Tarifa de retenci\u00f3n dividendos anticipados para el a\u00f1o [%s] debe ser [%s] cuanto el Tipo de beneficiario es [%s].",
	            anio, "25.00", tipoBeneficiario);
	}
    }

    /**
     * When the value is missing, the method reports an error and adds nothing to sumaMontos.
     * Otherwise it computes the expected withholding as amount × rate / 100. For example, an
     * amount of 1000 at rate 22 gives 220.00, and a reported 219.99 is flagged only if the pair
     * also passes UtilValidacionDividendos.compararValoresUtil.
     */
    private void validarRetencionCT(String valorRetencionCT, String montoDividendo, String tarifaRetencion,
            AyudanteMensajes mensajes) {
	if (UtilValue.isNullOrEmpty(valorRetencionCT)) {
	    mensajes.error("El valor reportado como Valor de la retenci\u00f3n Cr\u00e9dito Tributario de la Sociedad [%s] no es v\u00e1lida.",
	            valorRetencionCT);
	} else {
	    BigDecimal percent = BigDecimal.valueOf(UtilValue.validaObtieneDouble(tarifaRetencion).doubleValue());
	    // Dividing by 100 always gives a terminating decimal, so divide without a rounding mode
	    // cannot throw here.
	    percent = percent.divide(BigDecimal.valueOf(100.0));

	    BigDecimal montoPrestamoD = BigDecimal
	            .valueOf(UtilValue.validaObtieneDouble(montoDividendo).doubleValue());
	    // The amount is added before the comparison, so a record is counted even when its
	    // withholding turns out wrong.
	    sumaMontos = sumaMontos + montoPrestamoD.doubleValue();
	    BigDecimal valorRetencion = BigDecimal
	            .valueOf(UtilValue.validaObtieneDouble(valorRetencionCT).doubleValue());

	    BigDecimal value = montoPrestamoD.multiply(percent);
	    // Both sides are truncated to cents before comparing, so 219.999 becomes 219.99 and
	    // differences below a cent disappear.
	    valorRetencion = valorRetencion.setScale(2, BigDecimal.ROUND_DOWN);
	    value = value.setScale(2, BigDecimal.ROUND_DOWN);

	    if (valorRetencion.compareTo(value) != 0 && UtilValidacionDividendos
	            .compararValoresUtil(valorRetencion.doubleValue(), value.doubleValue())) {
		mensajes.error("Verifique que el valor de la retenci\u00f3n [%s] haya sido calculado aplicando la tarifa de Impuesto a la Renta prevista para sociedades para el per\u00edodo declarado, [%s].",
		        valorRetencionCT, value);
	    }
	}
    }

    /**
     * The expected base is the company withholding plus the dividend amount; an amount of 780 with
     * a withholding of 220 must report 1000. Only a null base is an error on presence. A mismatch
     * is reported only when UtilValidacionDividendos.compararRangoValores returns true for the
     * pair.
     */
    private void validarBaseImponibleRetencionAccionista(String baseImponibleRetencionAccionista,
            String montoDividendo, String valorRetencion, AyudanteMensajes mensajes) {
	Double valorReten = UtilValue.validaObtieneDouble(valorRetencion);
	Double monto = UtilValue.validaObtieneDouble(montoDividendo);
	Double total = valorReten + monto;

	if (baseImponibleRetencionAccionista == null) {
	    mensajes.error("La Base imponible de la retenci\u00f3n al accionista [%s] es obligatorio.",
	            baseImponibleRetencionAccionista);
	} else if (UtilValue.validaObtieneDouble(baseImponibleRetencionAccionista).compareTo(total) != 0) {
	    if (UtilValidacionDividendos.compararRangoValores(
	            UtilValue.validaObtieneDouble(baseImponibleRetencionAccionista), total)) {
		mensajes.error(
		        "El valor reportado como Base Imponible de la Retenci\u00f3n al Accionista [%s]  debe corresponder al valor del Monto del dividendo [%s] mas el Valor de la retenci\u00f3n [%s]",
		        baseImponibleRetencionAccionista, montoDividendo, valorRetencion);
	    }
	}

    }

    /**
     * A null value is an error. When the base or the date is null the calculation is skipped, and
     * a wrong calculated value is only a warning.
     */
    private void validarRetencionAccionista(String valorRetencionAccionista, String baseImponibleRetencionAccionistaDP,
            String fechaPrestamos, String valorRetencionCT, AyudanteMensajes mensajes) {
	if (valorRetencionAccionista == null) {
	    mensajes.error("El valor reportado como retenci\u00f3n al accionista  [%s] no es v\u00e1lida.",
	            valorRetencionAccionista);
	} else {

	    try {

		if (baseImponibleRetencionAccionistaDP != null && fechaPrestamos != null) {
		    if (!retencionCorrecta(fechaPrestamos, baseImponibleRetencionAccionistaDP, valorRetencionAccionista,
		            valorRetencionCT)) {

			mensajes.advertenciaLista(TIPO_VALIDACION_ADVERTENCIA,
			        "Verifique que el valor de la retenci\u00f3n se haya calculado conforme a lo se\u00f1alado en el RALRTI o en la resoluci\u00f3n de dividendos",
			        valorRetencionAccionista);
		    }
		}
	    } catch (ParseException e) {
		// Raised when retencionCorrecta cannot parse the date; the message is also written to the
		// log.
		mensajes.error(
		        "No fue posible procesar la Fecha de Repartici\u00f3n del Dividendo Anticipado [%s]",
		        fechaPrestamos);
		LOGGER.error("Error en fechas -->" + e.getMessage());
	    }
	}

    }

    /**
     * Verifica la retención al accionista según la tabla de retención de dividendos:
     * retención = (base imponible - fracción básica) * [%] + retención sobre la fracción básica
     * 
     * @throws ParseException
     */
    private boolean retencionCorrecta(String fechaPrestamo, String baseImponibleRetencionAccionistaDP,
            String valorRetencionAccionista, String valorRetencionCT) throws ParseException {
	// Converted to a Calendar because the catalog selects the bracket by date as well as by base.
	Date fecha = Constantes.TH_SAFE_SIMPLE_DF.parse(fechaPrestamo);
	Calendar fechaP = Calendar.getInstance();
	fechaP.setTime(fecha);

	// Fecha limite para el cambio en la forma de comparar la retencion
	Date fecha_01_agosto_2015 = Constantes.TH_SAFE_SIMPLE_DF.parse("01/08/2015");

	BigDecimal valorRetencionAcc = BigDecimal
	        .valueOf(UtilValue.validaObtieneDouble(valorRetencionAccionista).doubleValue());
	BigDecimal baseImponibleRetencion = BigDecimal
	        .valueOf(UtilValue.validaObtieneDouble(baseImponibleRetencionAccionistaDP).doubleValue());

	// When no bracket matches the base and date, the method returns false and the caller warns.
	ItemRetencionDividendos retencionDividendoPersonaNatural = catalogos
	        .obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion, fechaP);

	if (retencionDividendoPersonaNatural != null) {
	    // capturar datos de la retención:
	    double porcentajeDeRetencion = retencionDividendoPersonaNatural.getPorcentajeDeRetencion().doubleValue()
	            / 100;
	    double retencionFraccionBasica = retencionDividendoPersonaNatural.getRetencionSobreFraccionBasica()
	            .doubleValue();
	    double fraccionBasica = retencionDividendoPersonaNatural.getFraccionBasica().doubleValue();
	    // With a bracket of fraction 500, rate 10 and retention on the fraction of 20, a base of
	    // 1000 gives (1000 − 500) × 0.10 + 20 = 70.0.
	    Double retencion = (((baseImponibleRetencion.doubleValue() - fraccionBasica) * porcentajeDeRetencion)
	            + retencionFraccionBasica);
	    BigDecimal valorRetencion = BigDecimal.valueOf(retencion.doubleValue());
	    valorRetencion = valorRetencion.setScale(2, BigDecimal.ROUND_DOWN);

	    // Desde el 01/08/2015 basta que la retención calculada no sea menor a la retención de la
	    // sociedad; antes de esa fecha se compara la retención calculada con la presentada.
	    if (fecha.getTime() >= fecha_01_agosto_2015.getTime()) {
		// This branch uses the untruncated computed value and ignores the reported shareholder
		// withholding. For example, 70.0 − 220 is negative, so it returns false.
		Double resultado = retencion - UtilValue.validaObtieneDouble(valorRetencionCT);

		if (resultado >= 0) {
		    return true;
		}

	    } else {

		// BigDecimal.compareTo ignores scale, so a computed 70.00 equals a reported 70.0.
		if (valorRetencion.compareTo(valorRetencionAcc) == 0) {
		    return true;
		}
	    }

	}
	// Reached when no bracket exists or the branch condition fails.
	return false;
    }
}
