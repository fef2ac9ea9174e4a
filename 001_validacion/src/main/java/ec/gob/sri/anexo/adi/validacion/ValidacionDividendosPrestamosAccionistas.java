/*
 * Validates one record of a loan made to a shareholder, read as string fields from a
 * UnidadInformacion, and reports the problems into a shared ContextoErrores. validar reads each
 * field and runs the checks in a fixed order, and all of them collect into one local
 * AyudanteMensajes. The income-regime and effective-beneficiary checks are chains of private
 * methods, where each step calls the next only on some branches. Warnings and errors are then
 * copied into the context, each under a header that names the shareholder's identification. The
 * beneficiary-type and regime checks use catalog lookups, and the residence-country check comes
 * from the ValidacionPaisResidencia superclass.
 */
package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.Constantes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilCatalogos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import org.apache.log4j.Logger;

/**
 *
 * Clase para validar los Datos de los dividendos por presamos a los accionistas.
 *
 */
public class ValidacionDividendosPrestamosAccionistas extends ValidacionPaisResidencia {

    private static final Logger LOGGER = Logger.getLogger(ValidacionDividendosPrestamosAccionistas.class);
    /**
     * Shared by every instance of this class, and used for the TIPOBENEFICIARIO and REGIMENFISCAL
     * catalog lookups.
     */
    static UtilCatalogos catalogos = UtilCatalogos.crearInstancia();
    /**
     * Set by the constructor and the setter and returned by the getter; the checks in this class
     * do not read it.
     */
    private long secuencialAnexo;

    public ValidacionDividendosPrestamosAccionistas(long secuencialAnexo) {
    	this.secuencialAnexo = secuencialAnexo;
    }
    
    public long getSecuencialAnexo() {
		return secuencialAnexo;
	}

	public void setSecuencialAnexo(long secuencialAnexo) {
		this.secuencialAnexo = secuencialAnexo;
	}

	/**
	 * Every check runs, whatever the earlier ones found, so one record can produce several
	 * messages at once. Messages reach ctxErrores only at the end, and only if some were
	 * collected. ExcepcionErroresExcedidos is declared and passed on to the caller, not handled
	 * here.
	 */
	public void validar(ContextoErrores ctxErrores, UnidadInformacion dividendosPrestamos) throws ExcepcionErroresExcedidos {
        LOGGER.info("ValidacionDividendosPrestamosAccionistas.validar() :: Dividendos Prestamos Accionistas");
        AyudanteMensajes mensajes = new AyudanteMensajes();
        String tipoIdAccionistaRecibePrestamo;
        String idAccionistaRecibePrestamo;

        // Each field is cast to String, so a stored value of any other type throws
        // ClassCastException here.
        tipoIdAccionistaRecibePrestamo = (String) dividendosPrestamos.getValorIndividual("tipoIdentificacionDP");
        idAccionistaRecibePrestamo = (String) dividendosPrestamos.getValorIndividual("numeroIdentificacionDP");

        // Validación Tipo de Identificacion del accionista que recibe el préstamo
        validarIdAccionistaRecibePrestamo(tipoIdAccionistaRecibePrestamo, idAccionistaRecibePrestamo, mensajes);

        // Validación tipo beneficiario RECIBE PRESTAMOS
        String tipoBeneficiario = (String) dividendosPrestamos.getValorIndividual("tipoBeneficiarioDP");
        // The beneficiary type read here also drives the regime and effective-beneficiary checks
        // that follow.
        validarTipoBeneficiario(tipoBeneficiario, tipoIdAccionistaRecibePrestamo, mensajes);

        // Validación pais de residencia
        String paisResidencia = (String) dividendosPrestamos.getValorIndividual("paisResidenciaDP");
        validarPaisResidencia(paisResidencia, tipoBeneficiario, mensajes);

        // Validación regimen fiscal preferente.
        String regimenFiscal = (String) dividendosPrestamos.getValorIndividual("regimenFiscalPreferenteDP");
        validarRegimenFiscal(regimenFiscal, mensajes, tipoBeneficiario);

        // Validación tipo identificacion del Beneficiario efectivo del pago.
        String tipoIdentificacionBeneficiarioEfectivo = (String) dividendosPrestamos.getValorIndividual("tipoIdentificacionBeneficiarioEfectivoDP");
        validarTipoIdentificacionBeneficiarioEfectivo(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);


        // Validación número beneficiario efectivo del pago
        String numeroIdentificacionBeficiarioEfectivo = (String) dividendosPrestamos.getValorIndividual("numeroIdentificacionBeneficiarioEfectivoDP");
        // The number is checked against the effective beneficiary's identification type, not
        // against the shareholder's type.
        validarNumeroIdentificacionBeneficiarioEfectivo(numeroIdentificacionBeficiarioEfectivo, mensajes, tipoIdentificacionBeneficiarioEfectivo);

        // The header warning is added before the collected warnings, so it comes first in the
        // context's accumulated list.
        if (mensajes.hayAdvertenciasLista()) {
            ctxErrores.addAdvertenciaLista(new WarningValidacion(String.format("--> EL DIVIDENDO DE PRÉSTAMO A LOS ACCIONISTAS CON IDENTIFICACIóN [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:", idAccionistaRecibePrestamo), ErrorValidacion.Severidad.WARN, "AdvDividendoPrestamoAccionista"));
            ctxErrores.getListaWarningsAcumulados().addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());
            mensajes = mensajes.hayAdvertenciasLista() ? mensajes : new AyudanteMensajes();
        }

        // Errors are passed as the whole message container together with their header, not one by
        // one.
        if (mensajes.hayErrores()) {
            ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format("--> EL DIVIDENDO DE PRÉSTAMO A LOS ACCIONISTAS CON IDENTIFICACIóN [%s] PRESENTA LOS SIGUIENTES ERRORES:", idAccionistaRecibePrestamo));
            mensajes = mensajes.hayErrores() ? mensajes : new AyudanteMensajes();
        }
    }

    /**
     * Reports at most one message: either the type is rejected, or the number is checked against
     * the rule for that type.
     */
    private void validarIdAccionistaRecibePrestamo(String tipoIdAccionistaRecibePrestamo, String idAccionistaRecibePrestamo, AyudanteMensajes mensajes) {
    	// Only the first character of the identification type is used to pick the identification
    	// rule. A null or empty type skips the number check and reports the type instead.
    	if (!UtilValue.isNullOrEmpty(tipoIdAccionistaRecibePrestamo)
                && ValidacionesGlobales.validaTipoIdentificacion(tipoIdAccionistaRecibePrestamo.charAt(0))) {
            // For example, a type "C..." checks the number with the rule for 'C'.
            if (!ValidacionesGlobales.validaIdentificacion(tipoIdAccionistaRecibePrestamo.charAt(0), idAccionistaRecibePrestamo)) {
                mensajes.error("El valor reportado como Número de Identificación del Accionista que recibe el préstamo [%s] no es válido.", idAccionistaRecibePrestamo);
            }
        } else {
            mensajes.error("El Tipo de Identificación del Accionista que recibe el préstamo [%s] no es válido.", tipoIdAccionistaRecibePrestamo);
        }
    }

    /**
     * validar el tipo de beneficiario
     *
     * @param tipoBeneficiario
     * @param tipoIdAccionistaRecibePrestamo
     * @param mensajes
     */
    private void validarTipoBeneficiario(String tipoBeneficiario, String tipoIdAccionistaRecibePrestamo, AyudanteMensajes mensajes) {
        // Only null is caught here; an empty string goes on to the catalog lookup instead.
        if (tipoBeneficiario == null) {
            mensajes.error("El valor reportado como Tipo de Beneficiario [%s] no es válido", tipoBeneficiario);
        } else if ((tipoBeneficiario != null) && !catalogos.consultaCatalogos("TIPOBENEFICIARIO", tipoBeneficiario)) {
        	mensajes.error("El Tipo de Beneficiario [%s] no es válido.", tipoBeneficiario);
        } 
        // This check does not depend on the first one, so a null beneficiary type together with an
        // empty identification type gives two errors.
        if (UtilValue.isNullOrEmpty(tipoIdAccionistaRecibePrestamo)) {
            mensajes.error("El valor reportado como Tipo de Beneficiario [%s] no es válido si no se tiene un valor de Tipo de Identificación del Accionista", tipoBeneficiario);
        } else if (Constantes.tipoIdentificacion.get(tipoIdAccionistaRecibePrestamo) != null
                && !Constantes.tipoIdentificacion.get(tipoIdAccionistaRecibePrestamo).contains(tipoBeneficiario)) { 
        	// Constantes.tipoIdentificacion maps a shareholder identification type to the
        	// beneficiary types it allows. A type with no entry in the map skips this match check.
        	mensajes.error("El Tipo de Beneficiario [%s] no corresponde al Tipo de identificación seleccionada [%s].", tipoBeneficiario, tipoIdAccionistaRecibePrestamo);
        }
    }

    /**
     * validar el regimen fiscal.
     *
     * @param valorRegimenFiscal
     * @param mensajes
     */
    private void validarRegimenFiscal(String valorRegimenFiscal, AyudanteMensajes mensajes, String tipoBeneficiario) {
    	// Delegates to the chain, which checks in turn whether a required regime is missing,
    	// whether a regime was given without a type, whether the regime is in the catalog, and
    	// whether the beneficiary type allows one.
    	validarTipoDeBeneficiarioCorrespondeAlTipoDeAccionistas(valorRegimenFiscal, mensajes, tipoBeneficiario);
    }

	private void validarTipoDeBeneficiarioCorrespondeAlTipoDeAccionistas(String valorRegimenFiscal, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// Beneficiary types 02, 07, 08, 09, 11 and 12 must report a regime; for example, "07" with
		// an empty regime is an error. The chain continues in either case.
		if(!UtilValue.isNullOrEmpty(tipoBeneficiario) && UtilValue.isNullOrEmpty(valorRegimenFiscal) &&  (tipoBeneficiario.equals("02") || tipoBeneficiario.equals("07") || tipoBeneficiario.equals("08") || tipoBeneficiario.equals("09") ||tipoBeneficiario.equals("11")||tipoBeneficiario.equals("12"))){
			mensajes.error("El valor reportado como El ingreso obtenido se encuentra gravado en el estado de residencia del beneficiario del préstamo [%s] no es válida cuando el tipo de beneficiario es [%s].", valorRegimenFiscal, tipoBeneficiario);
		}
		
		validarTipoDeBeneficiarioYRegimenFiscalNoNulos(valorRegimenFiscal, mensajes, tipoBeneficiario);
	}

	/**
	 * @param valorRegimenFiscal
	 * @param mensajes
	 * @param tipoBeneficiario
	 */
	private void validarTipoDeBeneficiarioYRegimenFiscalNoNulos(String valorRegimenFiscal, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// A regime given without a beneficiary type is an error and ends the chain. If both are
		// empty, the next step does nothing.
		if(UtilValue.isNullOrEmpty(tipoBeneficiario) && !UtilValue.isNullOrEmpty(valorRegimenFiscal)){
			mensajes.error("El valor reportado como El ingreso obtenido se encuentra gravado en el estado de residencia del beneficiario del préstamo [%s] no es válida cuando el tipo de beneficiario es [%s].", valorRegimenFiscal, tipoBeneficiario);
			
		}else {
			validarExistenciaDeRegimenFiscalyTipoBeneficiario(tipoBeneficiario, valorRegimenFiscal, mensajes);
		}
	}

	/**
	 * @param tipoBeneficiario
	 * @param valorRegimenFiscal
	 * @param mensajes
	 */
	private void validarExistenciaDeRegimenFiscalyTipoBeneficiario(String tipoBeneficiario, String valorRegimenFiscal, AyudanteMensajes mensajes) {
		// Runs only when both values are present; the catalog check comes first, so a regime that
		// is not in the catalog is reported as unknown rather than as a mismatch.
		if(!UtilValue.isNullOrEmpty(tipoBeneficiario) &&!UtilValue.isNullOrEmpty(valorRegimenFiscal)){
			if(!catalogos.consultaCatalogos("REGIMENFISCAL", valorRegimenFiscal)){
				mensajes.error("El valor reportado como El ingreso obtenido se encuentra gravado en el estado de residencia del beneficiario del préstamo [%s] no existe en las bases del SRI.", valorRegimenFiscal);
			}else{
				validarTipoBeneficiarioCorrespondeAlCatalogo(tipoBeneficiario, mensajes, valorRegimenFiscal);
			}
		}
	}

	/**
	 * @param tipoBeneficiario
	 * @param mensajes
	 * @param valorRegimenFiscal
	 */
	private void validarTipoBeneficiarioCorrespondeAlCatalogo(String tipoBeneficiario, AyudanteMensajes mensajes, String valorRegimenFiscal) {
		// Beneficiary types 01, 03, 04, 05 and 10 must not report a regime; for example, "03" with
		// a regime found in the catalog is an error. Types in neither list, such as 06, are not
		// checked here.
		if(tipoBeneficiario.equals("01") || tipoBeneficiario.equals("03") || tipoBeneficiario.equals("04") || tipoBeneficiario.equals("05") || tipoBeneficiario.equals("10")){
			mensajes.error("El valor reportado como El ingreso obtenido se encuentra gravado en el estado de residencia del beneficiario del préstamo [%s] no es válido cuando el tipo de beneficiario es [%s].", valorRegimenFiscal, tipoBeneficiario);
		}
	}

    /**
     * validar el tipo de identificacion del beneficiario efectivo.
     *
     * @param tipoIdentificacionBeneficiarioEfectivo
     * @param mensajes
     */
    private void validarTipoIdentificacionBeneficiarioEfectivo(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {

    	// Delegates to a chain that checks, in turn, for a missing beneficiary type, an
    	// identification given for a type other than 09 or 11, a missing identification for 09 or
    	// 11, and a type outside R, C and P for 09 or 11.
    	validarTipoDeBeneficiarioNoNulo(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
    }

	private void validarTipoDeBeneficiarioNoNulo(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// Stopping the chain when the beneficiary type is empty matters: the later steps call
		// tipoBeneficiario.equals and would throw on null.
		if(UtilValue.isNullOrEmpty(tipoBeneficiario)) {
			mensajes.error("El Tipo de Identificación del beneficiario efectivo [%s] no es válido para el Tipo de beneficiario [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
		}else{
			validarNoExisteIdentificacionPAraBeneficiariosQueNoSonSociedadesExtranjeras(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
		}

	}

	/**
	 * @param tipoIdentificacionBeneficiarioEfectivo
	 * @param mensajes
	 * @param tipoBeneficiario
	 */
	private void validarNoExisteIdentificacionPAraBeneficiariosQueNoSonSociedadesExtranjeras(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// Only null counts as absent here, so an empty string given with, say, type "01" is still
		// reported.
		if((!tipoBeneficiario.equals("09") && !tipoBeneficiario.equals("11")) && (tipoIdentificacionBeneficiarioEfectivo!= null)){
			mensajes.error("El Tipo de Identificación del beneficiario efectivo [%s] no es válido cuando el Tipo de Beneficiario es [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
		}else{
			validarQueExisteIdentificacionParaBeneficiariosQueSonSociedadesExtranjeras(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
		}
	}

	/**
	 * @param tipoIdentificacionBeneficiarioEfectivo
	 * @param mensajes
	 * @param tipoBeneficiario
	 */
	private void validarQueExisteIdentificacionParaBeneficiariosQueSonSociedadesExtranjeras(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes,
			String tipoBeneficiario) {
		// Reaching this point means the type is 09 or 11, or the identification type is null.
		boolean esSociedadExtranjera = tipoBeneficiario.equals("09") || tipoBeneficiario.equals("11");
		
		// For 09 or 11, only null is caught here. An empty string goes to the next step, where ""
		// is not R, C or P and is reported there.
		if(esSociedadExtranjera && tipoIdentificacionBeneficiarioEfectivo==null){
			mensajes.error("El Tipo de Identificación del beneficiario efectivo [%s] no es válido cuando el Tipo de Beneficiario es [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
		}else{
			validarQueUnaSociedadExtranjeraNoRegistreIdentificacionesLocales(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
		}
	}

	/**
	 * @param tipoIdentificacionBeneficiarioEfectivo
	 * @param mensajes
	 * @param tipoBeneficiario
	 */
	private void validarQueUnaSociedadExtranjeraNoRegistreIdentificacionesLocales(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes,
			String tipoBeneficiario) {
		boolean esSociedadExtranjera = tipoBeneficiario.equals("09") || tipoBeneficiario.equals("11");
		
		// A foreign company (09 or 11) may only use R, C or P. Other beneficiary types arrive here
		// only with a null identification type and produce no message.
		if(esSociedadExtranjera && (tipoIdentificacionBeneficiarioEfectivo!=null && (!tipoIdentificacionBeneficiarioEfectivo.equals("R") && !tipoIdentificacionBeneficiarioEfectivo.equals("C") && !tipoIdentificacionBeneficiarioEfectivo.equals("P")))){
			mensajes.error("El Tipo de Identificación del beneficiario efectivo [%s] no es válido para el Tipo de beneficiario [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
		}
	}

    /**
     * validar el numero del beneficiario efectivo.
     *
     * @param numeroIdenficacion
     * @param tipoIdentificacionBeneficiarioEfectivo
     * @param mensajes
     */
    private void validarNumeroIdentificacionBeneficiarioEfectivo(String numeroIdenficacion, AyudanteMensajes mensajes, String tipoIdentificacionBeneficiarioEfectivo) {

        // Type and number must be given together or both left out; for example, type "P" with an
        // empty number is an error, and so is a number with no type.
        if ((UtilValue.isNullOrEmpty(tipoIdentificacionBeneficiarioEfectivo) && !UtilValue.isNullOrEmpty(numeroIdenficacion))
                || (!UtilValue.isNullOrEmpty(tipoIdentificacionBeneficiarioEfectivo) && (UtilValue.isNullOrEmpty(numeroIdenficacion)))) {
            mensajes.error("El valor reportado como Número de Identificación del beneficiario efectivo [%s] no es válida con Tipo de Identificación del beneficiario efectivo [%s].", numeroIdenficacion, tipoIdentificacionBeneficiarioEfectivo);

        } else if ((!UtilValue.isNullOrEmpty(tipoIdentificacionBeneficiarioEfectivo) && (!UtilValue.isNullOrEmpty(numeroIdenficacion)))
                && !ValidacionesGlobales.validaIdentificacion(tipoIdentificacionBeneficiarioEfectivo.charAt(0), numeroIdenficacion)) {
            mensajes.error("El valor reportado como Número de Identificación del beneficiario efectivo [%s] no es válida con Tipo de Identificación del beneficiario efectivo [%s].", numeroIdenficacion, tipoIdentificacionBeneficiarioEfectivo);
        }
    }
}
