/*
 * Holds one advance-dividend detail row: the distribution date, the dividend amount, the
 * withholding rate and three withholding values, all kept as strings except the date. Setters
 * normalise amounts through Util.formatBigDecimal and fire property-change events. validarObjeto
 * runs an ordered chain of checks that reads the declared year through the owner chain
 * (DividendoAnticipado, then DividendoMaster), rejects duplicates by comparing toString keys,
 * recomputes valorRetCT and may end with a warning instead of a failure. Helper methods derive the
 * rate for a year and beneficiary type, the shareholder base, and the shareholder withholding from
 * a rate map. exportar and importar move the same six values to and from XML elements with
 * matching tag names.
 */
package ec.gob.sri.dimm.adi.modelo.obj.anticipado;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.adi.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.adi.modelo.util.Util;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The owner type DividendoAnticipado is what getPropietario is cast to wherever the declared year
 * is needed, and its own owner is cast to DividendoMaster, so a detail must be attached to that
 * chain before validation or rate lookup.
 */
public class DetalleAnticipado extends ObjetoModeloSucesorValidableAnotado<DividendoAnticipado> implements InformacionEditable<DetalleAnticipado>, Exportable {

    private static final long serialVersionUID = -8426933311037749760L;
    /**
     * Property names passed to firePropertyChange by the matching setters, so listeners can tell
     * which value changed.
     */
    private static final String C_FECHA_DIVIDENDO = "fechaDividendo";
    private static final String C_MONTO_DIVI = "montoDividendo";
    private static final String C_TARIFA_RETENCION = "tarifaRetencion";
    private static final String C_VALOR_RET_CT = "valorRetCT";
    private static final String C_BASE_IMP_RET_ACCION = "baseImpRetAccion";
    private static final String C_VALOR_RET_ACCION = "valorRetAccion";
    private Date fechaDividendo;
    /**
     * Accepts 1 to 10 digits, optionally followed by a dot and exactly two decimals: "1000" and
     * "1000.00" match, "1000.5" does not.
     */
    @Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor Monto del Préstamo " + "debe comprender de 1 a 10 enteros, junto con 2 decimales")
    private String montoDividendo;
    /**
     * Allows zero to two integer digits, so "22.00" matches and "100.00" does not.
     */
    @Pattern(regexp = "^[0-9]{0,2}+(\\.[0-9]{2})?$", message = "El valor Tarifa de retención " + "dividendos anticipados debe comprender de 2 enteros, junto con 2 decimales")
    private String tarifaRetencion;
    @Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor Valor de la retención " + "Crédito Tributario de la Sociedad debe comprender de 1 a 10 enteros, junto con 2 decimales")
    private String valorRetCT;
    @Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor Base imponible de la retención " + "al accionista debe comprender de 1 a 10 enteros, junto con 2 decimales")
    private String baseImpRetAccion;
    @Pattern(regexp = "^[0-9]{1,10}+(\\.[0-9]{2})?$", message = "El valor Tarifa de retención aplicada " + "al dividendo distribuido debe comprender de 1 a 10 enteros, junto con 2 decimales")
    private String valorRetAccion;
    /**
     * Backs both the isIntegranteRepetido/setDetalleAporteRepetido pair and the
     * isDetalleAporte/setDetalleAporte pair, so either setter changes what both getters return.
     */
    private boolean detalleAporte;
    /**
     * Filled by obtenerTarifaRetencion with the rate chosen for the declared year, then pushed
     * into tarifaRetencion.
     */
    private String porcentajeRetencionSociedad;
    /**
     * Result of the last calcularValorRetenido run (amount times rate / 100), kept as the
     * unformatted BigDecimal before it is copied into valorRetCT.
     */
    protected BigDecimal valorRetenidoCalculadoSociedad;
    protected String retencionfraccionBasicaAccion;
    protected String porcentajeAccionista;
    protected String fraccionBasicaAccionista;
    protected BigDecimal valorRetencionAccionista;
    protected BigDecimal valorRetencionAccionistaTot;
    /**
     * Compared against the literal "09" to choose between the 22.00 and 25.00 rate rules in
     * validarTarifaRetencion and obtenerTarifaRetencion.
     */
    private String tipoBeneficiario;
    /**
     * When true, validarObjeto ends with a warning even if every other check passed;
     * calcularMontoRetencionDividendos resets it to false after computing a value.
     */
    private boolean valorRetenAccionistaCalculado = false;
    /**
     * Decides whether a failed result after validarTarifaRetencion stops validarObjeto early or
     * lets the remaining checks run.
     */
    private boolean estadoTarifa;
    /**
     * While editing, the duplicate check is skipped (the row would match itself) and the
     * beneficiary type is taken from detalleActualCon.
     */
    private boolean editando;
    /**
     * Must be set whenever editando is true, because both validarTarifaRetencion and
     * obtenerTarifaRetencion dereference it in that case.
     */
    private DividendoAnticipado detalleActualCon;


    public boolean isEstadoTarifa() {
        return this.estadoTarifa;
    }

    public void setEstadoTarifa(boolean estadoTarifa) {
        this.estadoTarifa = estadoTarifa;
    }

    public boolean isEditando() {
        return this.editando;
    }

    public void setEditando(boolean editando) {
        this.editando = editando;
    }

    public DividendoAnticipado getDetalleActualCon() {
        return this.detalleActualCon;
    }

    public void setDetalleActualCon(DividendoAnticipado detalleActualCon) {
        this.detalleActualCon = detalleActualCon;
    }

    /**
     * Starts every amount and rate at "0.00" with no date; validarObjeto rejects the row until a
     * date is set, for example by inicializar or importar.
     */
    public DetalleAnticipado() {
        this.detalleAporte = false;
        this.fechaDividendo = null;
        this.montoDividendo = "0.00";
        this.tarifaRetencion = "0.00";
        this.valorRetCT = "0.00";
        this.baseImpRetAccion = "0.00";
        this.valorRetAccion = "0.00";
        this.porcentajeRetencionSociedad = "0.00";
        this.porcentajeAccionista = "0.00";
        this.retencionfraccionBasicaAccion = "0.00";
    }

    /**
     * Sets the dividend date to the first day of the year declared in the DividendoMaster reached
     * through the owner chain; the time of day stays that of the current clock.
     */
    public void inicializar() {
        Calendar fechaPeriodo = GregorianCalendar.getInstance();
        // Day-of-year is set before the year, so the result is day one of the declared year rather
        // than of the current one.
        fechaPeriodo.set(Calendar.DAY_OF_YEAR, 1);
        fechaPeriodo.set(Calendar.YEAR, Util.getInteger(((DividendoMaster) ((DividendoAnticipado) getPropietario()).getPropietario())
            .getDatosDeclaAdi().getAnio()).intValue());
        this.fechaDividendo = fechaPeriodo.getTime();
    }

    /**
     * Checks run in a fixed order and most return on the first failure: date present, date not
     * before the lower bound, year equal to the declared year, no duplicate, then the amount and
     * rate checks. calcularValorRetenido runs in the middle and overwrites valorRetCT, so
     * validating also changes the row.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        // VALIDACION CAMPO FECHA DIVIDENDO
        if (getFechaDividendo() == null || StringUtil.isNullOrEmpty(getFechaDividendo().toString())) {
            return resultado.fallarValidacion("Debe ingresar la fecha de participación " + "dividendo anticipado.");
        }

        // VALIDACION FECHA MAYOR O IGUAL AL AÑO 2000
        fechaMayor2000(resultado);
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }

        // VALIDACION AÑO DE LA FECHA IGUAL AL AÑO DEL PERIODO
        validarFechaIgualMayor1(resultado);
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }

        // VALIDACION QUE EXISTA DETALLE ANTICIPADO DUPLICADO
        if (validarDetalleAnticipo(resultado).esEstadoFallido()) {
            return resultado;
        }

        // CALCULOS
        calcularValorRetenido();

        // VALIDACION CAMPO MONTO DIVIDENDO
        if (StringUtil.isNullOrEmpty(getMontoDividendo())) {
            return resultado.fallarValidacion("Debe ingresar el monto del dividendo.");
        }

        // The 22 to 25 range is only checked for a non-empty rate other than "0.00"; a range
        // failure stops validation.
        if (!StringUtil.isNullOrEmpty(getTarifaRetencion()) && !"0.00".equals(getTarifaRetencion())) {
            validarTarifaRetencion1(resultado);
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
        }

        // VALIDACION CAMPO TARIFA DE RETENCION DIVIDENDOS ANTICIPADOS
        if (!StringUtil.isNullOrEmpty(getTarifaRetencion()) && !"0.00".equals(getTarifaRetencion())) {
            validarTarifaRetencion(resultado);
            if (!resultado.esEstadoExitoso()) {
                if (this.estadoTarifa) {
                    return resultado;
                }
            }
        }

        // VALIDACION CAMPO VALOR RETENCION CT
        if ("0".equals(getValorRetCT())) {
            return resultado.fallarValidacion("Debe ingresar el valor de la retención CT de la " + "sociedad.");
        }

        // VALIDACION CAMPO BASE IMPONIBLE RETENCION ACCION
        if ("0".equals(getBaseImpRetAccion())) {
            return resultado.fallarValidacion("Debe ingresar la base imponible de la retención " + "al accionista.");
        }

        // VALIDACION CAMPO VALOR RETENCION ACCION
        if ("0".equals(getValorRetAccion())) {
            return resultado.fallarValidacion("Debe ingresar el valor de la retención al " + "accionista.");
        }

        // VALIDACION DE INTERVALOS
        if (Double.parseDouble("0") != Double.parseDouble(getValorRetAccion())) {
            double montoDividendo = Double.parseDouble(getMontoDividendo());

            double valorRetenido = Double.parseDouble(getValorRetAccion());

            // The expected band is 10% to 13% of the amount. For example, an amount of 1000 gives
            // 100 to 130. This block is entered only when valorRetAccion does not parse to zero.
            double montoMinimo = montoDividendo * 0.10;
            double montoMaximo = montoDividendo * 0.13;

            if (valorRetenido < montoMinimo || valorRetenido > montoMaximo) {
                return resultado.pasarValidacionAdvertencia("Verifique que el valor de la retención "
                    + "se haya calculado conforme a lo señalado en el RALRTI o en la resolución de dividendos");
            }
        }

        // Reached only when the band check passed; the flag alone forces the same warning.
        if (this.valorRetenAccionistaCalculado) {
            return resultado.pasarValidacionAdvertencia("Verifique que el valor de la retención "
                + "se haya calculado conforme a lo señalado en el RALRTI o en la resolución de dividendos");
        }

        return resultado.pasarValidacion();

    }
    
    /**
     * Validación de Tarifa de retención entre el 22% y 25%.
     *
     * @param resultado
     * @return
     */
    private ResultadoValidacion validarTarifaRetencion1(ResultadoValidacion resultado) {
        Double porcentaRetencion = Double.parseDouble(getTarifaRetencion());
        if (porcentaRetencion.compareTo(Double.parseDouble("25.00")) > 0) {
            return resultado.fallarValidacion("La Tarifa de retención dividendos anticipados debe estar entre 22% y 25%.");
        } else if (porcentaRetencion.compareTo(Double.parseDouble("22.00")) < 0) {
            return resultado.fallarValidacion("La Tarifa de retención dividendos anticipados debe estar entre 22% y 25%.");
        }
        return resultado;
    }

    /**
     * Compares the entered rate with the one expected for the declared year and beneficiary type,
     * and signals a mismatch only as a warning through pasarValidacionAdvertencia.
     */
    private ResultadoValidacion validarTarifaRetencion(ResultadoValidacion resultado) {

        // While editing, the beneficiary type is taken from detalleActualCon, since this row's own
        // value may not be set.
        if (this.editando) {
            this.setTipoBeneficiario(this.detalleActualCon.getTipoBeneficiario());
        }

        // OBTENEMOS EL AÑO
        int anio = Util.getInteger(((DividendoMaster) ((DividendoAnticipado) getPropietario()).getPropietario())
            .getDatosDeclaAdi().getAnio());

        // OBTENEMOS EL PORCENTAJE DE RETENCION POR AÑO SELECCIONADO
        Double porcentaje = obtenerPorcentaje(anio);

        // VERIFICAMOS QUE LA TASA SEA DIFERENTE A LO ESPERADO
        if (StringUtil.isNullOrEmpty(this.tarifaRetencion)) {
            return resultado.pasarValidacionAdvertencia("El valor reportado como Tarifa de retención"
                + " dividendos anticipados no es válida");
        } else if (anio < Constantes.ANIO_ACTUAL && porcentaje.compareTo(Double.parseDouble(this.tarifaRetencion)) != 0) {
          return resultado.pasarValidacionAdvertencia("La Tarifa de retención dividendos " + "anticipados para el año " + anio
              + " debe ser de " + porcentaje);
          } else if (anio >= Constantes.ANIO_ACTUAL && (Double.valueOf(this.tarifaRetencion).compareTo(Double.valueOf("22.00")) != 0
          && (!"09".equals(this.tipoBeneficiario)))) {
          return resultado.pasarValidacionAdvertencia("La Tarifa de retención dividendos anticipados para el año " + anio
              + " debe ser de " + "22.00");
          } else if (anio >= Constantes.ANIO_ACTUAL && (Double.valueOf(this.tarifaRetencion).compareTo(Double.valueOf("25.00")) != 0)
          && ("09".equals(this.tipoBeneficiario))) {
          return resultado.pasarValidacionAdvertencia("La Tarifa de retención dividendos anticipados para el año " + anio
              + " con Tipo de Beneficiario 9 debe ser de " + "25.00");
        }

        return resultado;
    }

    /**
     * Permite obtener el porcentaje
     *
     * @param anioPrestamo
     * @return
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
            case 2015:
                porcentajeRetencionSociedad = 22.00;
                break;
            default:
                porcentajeRetencionSociedad = 25.00;
                break;
        }
        return porcentajeRetencionSociedad;
    }
    

    /**
     * Builds a calendar at the first day of the first month of the year held in anio, keeping the
     * current time of day, and fails when Util.isFechaMenorPeriodoMesAnio reports the dividend
     * date as earlier than it.
     */
    private ResultadoValidacion fechaMayor2000(ResultadoValidacion resultado) {
        Calendar fechaPeriodo = GregorianCalendar.getInstance();

        final int anio = 2000;
        final int mes = 1;

        fechaPeriodo.set(Calendar.YEAR, anio);
        fechaPeriodo.set(Calendar.MONTH, mes - 1);
        fechaPeriodo.set(Calendar.DAY_OF_MONTH, 1);

        if (Util.isFechaMenorPeriodoMesAnio(getFechaDividendo(), fechaPeriodo)) {
            return resultado.fallarValidacion(String.format("La fecha de %s debe ser %s al año 2000",
                "fecha de repartición", "mayor o igual"));
        }

        return resultado;
    }

    /**
     * Requires the calendar year of the dividend date, read by formatting it with the pattern
     * "yyyy", to equal the year declared in the owner's DividendoMaster.
     */
    private ResultadoValidacion validarFechaIgualMayor1(ResultadoValidacion resultado) {

        int anioPeriodo;
        anioPeriodo = Util.getInteger(((DividendoMaster) ((DividendoAnticipado) getPropietario()).getPropietario())
            .getDatosDeclaAdi().getAnio());
        int anioPrestamo = 0;

        SimpleDateFormat anio = new SimpleDateFormat("yyyy");
        try {
            anioPrestamo = Integer.parseInt(anio.format(getFechaDividendo()));

        } catch (Exception e) {
            e.getMessage();
        }

        if (anioPrestamo != anioPeriodo) {
            return resultado.fallarValidacion(String.format("El año del préstamo %s al año del período " + "informado",
                "debe ser igual"));
        }

        return resultado;

    }

    /**
     * Derives the company credit withholding as amount × rate / 100 and stores it in valorRetCT,
     * overwriting whatever was entered. For example, amount 1000.00 with rate 22.00 gives 220.
     */
    protected void calcularValorRetenido() {
        // OBTENEMOS BIGDECIMAL
        BigDecimal percent = Util.getBigDecimal(getTarifaRetencion()); 	//OBTENEMOS EL PORCENTAJE
        // Dividing by 100 always terminates, so BigDecimal.divide without a rounding mode cannot
        // throw here.
        percent = percent.divide(BigDecimal.valueOf(100.0));	// SE DIVIDE SOBRE 100

        BigDecimal montoPrestamoD = Util.getBigDecimal(getMontoDividendo()); 	//OBTENEMOS EL MONTO DEL PRESTAMO
        this.valorRetenidoCalculadoSociedad = montoPrestamoD.multiply(percent);	// SE MULTIPLICA LOS VALORES OBTENIDOS

        // Goes through the setter, so the value is reformatted by Util.formatBigDecimal and a
        // valorRetCT change event is fired.
        setValorRetCT(this.valorRetenidoCalculadoSociedad.toString()); // SE ATRIBUYE EN EL CAMPO VALOR RETENIDO

    }
    

    protected void calcularValorRetenidoAccion() {
    }

    /**
     *
     * @param resultado
     * @return
     */
    private ResultadoValidacion validarDetalleAnticipo(ResultadoValidacion resultado) {
        // Convertir el objeto actual en String
        String hash = toString();
        // The existing rows come from the validation context under the DET_ANTICIPADO_EXISTENTES
        // key; two rows count as duplicates when their toString keys (date, amount and rate) are
        // equal.
        List<DetalleAnticipado> detallesAntExistentes = (List<DetalleAnticipado>) getContextoValidacion().obtener(
            InfoPantallas.DET_ANTICIPADO_EXISTENTES.toString());
        // A row being edited is normally in that list already, so the loop is skipped to avoid
        // matching it against itself.
        if (!this.editando) {
            for (DetalleAnticipado det : detallesAntExistentes) {
                if (det.toString().equals(hash)) {
                    resultado.fallarValidacion("El Detalle Anticipado ya se encuentra registrado..");
                    break;
                } // end if
            } // end for
        } // end if

        return resultado;
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#crearCopiaEdicion
	 * ()
     */
    @Override
    public DetalleAnticipado crearCopiaEdicion() {

        // Only the six exported values and the owner are copied; flags such as editando,
        // estadoTarifa, tipoBeneficiario and detalleActualCon start at their defaults in the copy.
        DetalleAnticipado copia = new DetalleAnticipado();
        copia.setFechaDividendo(this.fechaDividendo);
        copia.setMontoDividendo(this.montoDividendo);
        copia.setTarifaRetencion(this.tarifaRetencion);
        copia.setValorRetCT(this.valorRetCT);
        copia.setBaseImpRetAccion(this.baseImpRetAccion);
        copia.setValorRetAccion(this.valorRetAccion);
        copia.setPropietario((DividendoAnticipado) this.propietario);
        return copia;

    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#actualizarInformacion
	 * (ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable)
     */
    @Override
    public void actualizarInformacion(DetalleAnticipado copiaEdicion) {

        // Writes the edited values back through the setters, so each value is reformatted and
        // fires its change event; the owner and flags are left as they are.
        this.setFechaDividendo(copiaEdicion.getFechaDividendo());
        this.setMontoDividendo(copiaEdicion.getMontoDividendo());
        this.setTarifaRetencion(copiaEdicion.getTarifaRetencion());
        this.setValorRetCT(copiaEdicion.getValorRetCT());
        this.setBaseImpRetAccion(copiaEdicion.getBaseImpRetAccion());
        this.setValorRetAccion(copiaEdicion.getValorRetAccion());

    }

    /**
     * Builds a "datosDivAnti" element with one child per value, in the same order and with the
     * same tag names that importar reads.
     */
    public Element exportar(Document documento, Element elemento) {
        Element detPrestamos = documento.createElement("datosDivAnti");

        // fecha Dividendo
        Element emDetPrestamos = documento.createElement("fechaReparticionDividendoAnticipado");
        // The date is written as dd/MM/yyyy, or as an empty string when no date is set.
        emDetPrestamos.setTextContent((getFechaDividendoString()));
        detPrestamos.appendChild(emDetPrestamos);

        // Monto Dividendo
        emDetPrestamos = documento.createElement("montoDividendoAnticipado");
        emDetPrestamos.setTextContent((getMontoDividendo()));
        detPrestamos.appendChild(emDetPrestamos);

        // Tarifa de Retencion Dividendos Anticipados
        emDetPrestamos = documento.createElement("tarifaRetencionDividendosAnticipadosDA");
        emDetPrestamos.setTextContent((getTarifaRetencion()));
        detPrestamos.appendChild(emDetPrestamos);

        // Valor de la Retencion Crédito Tributario de la Sociedad
        emDetPrestamos = documento.createElement("valorRetencionCtDA");
        emDetPrestamos.setTextContent((getValorRetCT()));
        detPrestamos.appendChild(emDetPrestamos);

        // Base Imponible de la Retencion al Accionista
        emDetPrestamos = documento.createElement("baseImponibleRetencionAccionistaDA");
        emDetPrestamos.setTextContent((getBaseImpRetAccion()));
        detPrestamos.appendChild(emDetPrestamos);

        // Tarifa de Retencion Aplicada al Dividendo Distribuido
        emDetPrestamos = documento.createElement("valorRetencionAccionistaDA");
        emDetPrestamos.setTextContent((getValorRetAccion()));
        detPrestamos.appendChild(emDetPrestamos);

        return detPrestamos;
    }

    /**
     * Each tag must be present under elemento, since item(0) returns null for a missing tag and
     * the following getTextContent call would throw. Values are trimmed and passed through the
     * setters, so they are reformatted and fire change events.
     */
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // FECHA DIVIDENDO
        NodeList valorList = elemento.getElementsByTagName("fechaReparticionDividendoAnticipado");
        Element eValor = (Element) valorList.item(0);
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        String dateInString = eValor.getTextContent().trim();
        Date fechaReparticion = null;
        try {
            // A date text that does not parse as dd/MM/yyyy leaves fechaReparticion null;
            // validarObjeto then rejects the row for having no date.
            fechaReparticion = formato.parse(dateInString);
        } catch (ParseException e) {
            e.getMessage();
        }
        setFechaDividendo(fechaReparticion);

        // MONTO DIVIDENDO
        valorList = elemento.getElementsByTagName("montoDividendoAnticipado");
        eValor = (Element) valorList.item(0);
        setMontoDividendo(eValor.getTextContent().trim());

        // TARIFA RETENCION DIVIDENDOS ANTICIPADOS
        valorList = elemento.getElementsByTagName("tarifaRetencionDividendosAnticipadosDA");
        eValor = (Element) valorList.item(0);
        setTarifaRetencion(eValor.getTextContent().trim());

        // VALOR RETENCION CREDITO TRIBUTARIO DE LA SOCIEDAD
        valorList = elemento.getElementsByTagName("valorRetencionCtDA");
        eValor = (Element) valorList.item(0);
        setValorRetCT(eValor.getTextContent().trim());

        // BASE IMPONIBLE DE LA RETENCION AL ACCIONISTA
        valorList = elemento.getElementsByTagName("baseImponibleRetencionAccionistaDA");
        eValor = (Element) valorList.item(0);
        setBaseImpRetAccion(eValor.getTextContent().trim());

        // TARIFA DE RETENCION APLICADA AL DIVIDENDO DISTRIBUIDO
        valorList = elemento.getElementsByTagName("valorRetencionAccionistaDA");
        eValor = (Element) valorList.item(0);
        setValorRetAccion(eValor.getTextContent().trim());

        return this;
    }

    /**
     * @return the detalleAporte
     */
    public boolean isIntegranteRepetido() {
        // Shares detalleAporte with isDetalleAporte.
        return this.detalleAporte;
    }

    /**
     * @param detalleAporte the detalleAporte to set
     */
    public void setDetalleAporteRepetido(boolean detalleAporte) {
        this.detalleAporte = detalleAporte;
    }

    /**
     * @return the detalleAporte
     */
    public boolean isDetalleAporte() {
        return this.detalleAporte;
    }

    /**
     * @param detalleAporte the detalleAporte to set
     */
    public void setDetalleAporte(boolean detalleAporte) {
        this.detalleAporte = detalleAporte;
    }

    /**
     * @return the fechaDividendo
     */
    public Date getFechaDividendo() {
        return fechaDividendo;
    }

    /**
     * Returns the date as dd/MM/yyyy, or an empty string when unset; exportar relies on this.
     */
    public String getFechaDividendoString() {
        String fecha = "";
        if (fechaDividendo != null) {
            SimpleDateFormat fechaDiv = new SimpleDateFormat("dd/MM/yyyy");
            fecha = fechaDiv.format(fechaDividendo);
        }
        return fecha;
    }

    /**
     * @param fechaDividendo the fechaDividendo to set
     */
    public void setFechaDividendo(Date fechaDividendo) {
        // The old value is kept so listeners receive both the previous and the new date.
        Date oldValue = this.fechaDividendo;
        this.fechaDividendo = fechaDividendo;
        firePropertyChange(C_FECHA_DIVIDENDO, oldValue, this.fechaDividendo);
    }

    /**
     * @return the tarifaRetencion
     */
    public String getTarifaRetencion() {
        return tarifaRetencion;
    }

    /**
     * @param tarifaRetencion the tarifaRetencion to set
     */
    public void setTarifaRetencion(String tarifaRetencion) {
        String oldValue = this.tarifaRetencion;
        // Stores the formatted text but reports the raw argument as the new value in the change
        // event, so listeners may see a different string than the one stored.
        this.tarifaRetencion = Util.formatBigDecimal(tarifaRetencion);
        firePropertyChange(C_TARIFA_RETENCION, oldValue, tarifaRetencion);
    }

    /**
     * @return the montoDividendo
     */
    public String getMontoDividendo() {
        return montoDividendo;
    }

    /**
     * @param montoDividendo the montoDividendo to set
     */
    public void setMontoDividendo(String montoDividendo) {
        String oldValue = this.montoDividendo;
        this.montoDividendo = Util.formatBigDecimal(montoDividendo);
        firePropertyChange(C_MONTO_DIVI, oldValue, montoDividendo);
    }

    /**
     * @return the valorRetCT
     */
    public String getValorRetCT() {
        return valorRetCT;
    }

    /**
     * @param valorRetCT the valorRetCT to set
     */
    public void setValorRetCT(String valorRetCT) {
        String oldValue = this.valorRetCT;
        // Unlike the other amount setters, this one reports the formatted stored value in the
        // change event.
        this.valorRetCT = Util.formatBigDecimal(valorRetCT);
        firePropertyChange(C_VALOR_RET_CT, oldValue, this.valorRetCT);
    }

    /**
     * @return the baseImpRetAccion
     */
    public String getBaseImpRetAccion() {
        return baseImpRetAccion;
    }

    /**
     * @param baseImpRetAccion the baseImpRetAccion to set
     */
    public void setBaseImpRetAccion(String baseImpRetAccion) {
        String oldValue = this.baseImpRetAccion;
        this.baseImpRetAccion = Util.formatBigDecimal(baseImpRetAccion);
        firePropertyChange(C_BASE_IMP_RET_ACCION, oldValue, baseImpRetAccion);
    }

    /**
     * @return the valorRetAccion
     */
    public String getValorRetAccion() {
        return valorRetAccion;
    }

    /**
     * @param valorRetAccion the valorRetAccion to set
     */
    public void setValorRetAccion(String valorRetAccion) {
        String oldValue = this.valorRetAccion;
        this.valorRetAccion = Util.formatBigDecimal(valorRetAccion);
        firePropertyChange(C_VALOR_RET_ACCION, oldValue, valorRetAccion);
    }

    /**
     * Serves as the duplicate key in validarDetalleAnticipo: the date as ddMMyyyy, then the amount
     * and the rate concatenated with no separator. A null date contributes nothing, so two rows
     * without dates and with the same amount and rate give the same key.
     */
    @Override
    public String toString() {
        String resultado = "";
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
        String fechaP = null;
        if (this.fechaDividendo != null) {
            fechaP = df.format(this.fechaDividendo);
        }

        resultado += (fechaP != null ? fechaP : "");

        resultado += (this.montoDividendo != null ? this.montoDividendo : "");
        resultado += (this.tarifaRetencion != null ? this.tarifaRetencion : "");

        return resultado;
    }

    public boolean isValorRetenAccionistaCalculado() {
        return this.valorRetenAccionistaCalculado;
    }

    public void setValorRetenAccionistaCalculado(boolean valorRetenAccionistaCalculado) {
        this.valorRetenAccionistaCalculado = valorRetenAccionistaCalculado;
    }

    public String getTipoBeneficiario() {
        return tipoBeneficiario;
    }

    public void setTipoBeneficiario(String tipoBeneficiario) {
        this.tipoBeneficiario = tipoBeneficiario;
    }
    

    /**
     * The argument always overrides the beneficiary type: the copy from detalleActualCon made
     * while editing is replaced on the next line.
     */
    public String obtenerTarifaRetencion(String tipoBeneficiario) {
        if (this.editando) {
            setTipoBeneficiario(this.detalleActualCon.getTipoBeneficiario());
        }
        setTipoBeneficiario(tipoBeneficiario);
        int anioPrestamo = Integer.parseInt(((DividendoMaster) ((DividendoAnticipado) super.getPropietario()).getPropietario())
            .getDatosDeclaAdi().getAnio());

        // Double.toString gives text such as "24.0" for a listed year; that text is stored through
        // setTarifaRetencion and also returned.
        this.porcentajeRetencionSociedad = Double.toString(obtenerPorcentaje(anioPrestamo));
        // After 2013 the table is bypassed and the company rate becomes "22.00".
        if (anioPrestamo > 2013) {
            this.porcentajeRetencionSociedad = "22.00";
        }

        // For 2015 on with type "09", "25.00" is returned without calling setTarifaRetencion, so
        // the stored rate is left unchanged. The argument must not be null in that case, since
        // equals is called on it.
        if (anioPrestamo >= 2015 && tipoBeneficiario.equals("09")) {
            return "25.00";
        }
        setTarifaRetencion(this.porcentajeRetencionSociedad);
        return this.porcentajeRetencionSociedad;

    }

    /**
     * Fills valorRetAccion from the shareholder rate map, using baseImpRetAccion as the taxable
     * income. An amount stored exactly as "0.00" skips the work, and a null map leaves the value
     * untouched.
     */
    public void calcularMontoRetencionDividendos(Map<String, BigDecimal> retencionDividendos) {
        if (this.montoDividendo.equals("0.00")) {
            return;
        }
        double ingresoGrabadoDividendos = Double.parseDouble(getBaseImpRetAccion());
        double valorRetencion = 0.0;

        if (retencionDividendos != null) {
            valorRetencion = obtenerCalculoRetencion(retencionDividendos, ingresoGrabadoDividendos);
            this.setValorRetAccion(Double.toString(valorRetencion));
            // Clearing the flag removes the forced warning at the end of validarObjeto, since the
            // value now comes from the rate map.
            this.setValorRetenAccionistaCalculado(false);
        }
    }

    /**
     * The map must hold "porcentajeRetencion", "retencionSobreFraccionBase" and "fraccionBasica";
     * a missing key makes get return null and the doubleValue call throws.
     */
    private double obtenerCalculoRetencion(
            Map<String, BigDecimal> retencionDividendoPersonaNatural, Double ingresoGravado) {

        double porcentajeDeRetencion = retencionDividendoPersonaNatural.get("porcentajeRetencion")
            .doubleValue() / 100;

        double retencionFraccionBasica = retencionDividendoPersonaNatural.get(
            "retencionSobreFraccionBase").doubleValue();
        double fraccionBasica = retencionDividendoPersonaNatural.get("fraccionBasica").doubleValue();

        // Progressive formula: (income − base fraction) × rate/100 + withholding on the base
        // fraction. For example, income 20000, base fraction 15000, rate 10 and base withholding
        // 500 give 5000 × 0.10 + 500 = 1000.
        double retencion = ((double) (ingresoGravado) - fraccionBasica) * porcentajeDeRetencion
            + retencionFraccionBasica;

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar fechaHastaAComparar = Calendar.getInstance();
        Calendar fechaDesdeAComparar = Calendar.getInstance();

        // Formatting and parsing back with dd/MM/yyyy drops the time of day, so the cutoff
        // comparison below works on whole days; the dividend date must be set, or format throws.
        String fechaDesde = df.format(getFechaDividendo());

        try {
            fechaHastaAComparar.setTime(df.parse("31/07/2015"));
            fechaDesdeAComparar.setTime(df.parse(fechaDesde));
        } catch (ParseException e) {
            // las fechas se generan con el mismo formato usado para leerlas
        }

        String valorCreditoTributario = getValorRetCT();

        // Only dates strictly after the fixed cutoff subtract the company credit valorRetCT, and
        // the result is floored at zero: 1000 with a credit of 1200 gives 0.
        if (fechaDesdeAComparar.compareTo(fechaHastaAComparar) > 0) {
            retencion = retencion - Double.parseDouble(valorCreditoTributario);
            if (retencion < 0) {
                retencion = 0;
            }
        }

        return retencion;
    }

    /**
     * Adds the dividend amount and the company credit valorRetCT as doubles and returns
     * Double.toString of the sum, for example 1000.00 + 220.00 gives "1220.0". Both fields must
     * hold numeric text, or valueOf throws.
     */
    public String calcularBaseAccionista() {
        // CALCULAMOS LA BASE DEL ACCIONISTA
        Double montoDividendo = Double.valueOf(this.montoDividendo);
        Double valorRetenido = Double.valueOf(this.valorRetCT);
        Double baseAccionista = montoDividendo + valorRetenido;

        return Double.toString(baseAccionista);
    }

}
