/*
 * Checks one advance-dividend record of the annex and reports its problems under a heading that
 * names the receiving shareholder. validar reads six fields by key from a UnidadInformacion and
 * runs the checks in a fixed order. Each check writes to a per-call AyudanteMensajes, and at the
 * end the collected warnings and errors are copied into the shared ContextoErrores. The
 * beneficiary type read in step 1 also drives the later country, fiscal-regime and
 * beneficial-owner checks. The distributed-profit value held by the instance is normalised at the
 * start of every call.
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

public class ValidacionDividendosAnticipados extends ValidacionPaisResidencia {

	private static final Logger LOGGER = Logger.getLogger(ValidacionDividendosAnticipados.class);

	/**
	 * Static, so one catalog helper is shared by every instance and used for the TIPOBENEFICIARIO
	 * and REGIMENFISCAL lookups below.
	 */
	private static UtilCatalogos catalogos = UtilCatalogos.crearInstancia();

	/**
	 * atributo asignado desde el nivel superior
	 */
	private long secuencialAnexo;
	/**
	 * Profit value as received, possibly with a comma as decimal separator;
	 * reemplazarValoresConstantes rewrites it in place before validation.
	 */
	private String utilidadEjercicioInformadoDistribuidaAnticipado;

	/**
	 * valor por defecto cuando no se informa la utilidad
	 */
	private final String porcentajeCero = "0.00".replace(",", ".");

	/**
	 *
	 * @param secuencialAnexo
	 */
	public ValidacionDividendosAnticipados(long secuencialAnexo, String utilidadEjercicioInformadoDistribuidaAnticipado) {

		this.secuencialAnexo = secuencialAnexo;
		// Stored unchanged; null or comma-separated values are only normalised once validar runs.
		this.utilidadEjercicioInformadoDistribuidaAnticipado = utilidadEjercicioInformadoDistribuidaAnticipado;
	}

	public long getSecuencialAnexo() {
		return secuencialAnexo;
	}

	/**
	 *
	 * @param secuencialAnexo nombre variable del secuencialAnexo.
	 */
	public void setSecuencialAnexo(long secuencialAnexo) {
		this.secuencialAnexo = secuencialAnexo;
	}

	public String getUtilidadEjercicioInformadoDistribuidaAnticipado() {
		return utilidadEjercicioInformadoDistribuidaAnticipado;
	}

	public void setUtilidadEjercicioInformadoDistribuidaAnticipado(
			String utilidadEjercicioInformadoDistribuidaAnticipado) {
		this.utilidadEjercicioInformadoDistribuidaAnticipado = utilidadEjercicioInformadoDistribuidaAnticipado;
	}

	/**
	 * Each record gets a fresh AyudanteMensajes, so messages from one record never leak into
	 * another; only the final copy touches ctxErrores, which is shared across records.
	 */
	public void validar(ContextoErrores ctxErrores, UnidadInformacion dividendosAnticipos) throws ExcepcionErroresExcedidos{

		LOGGER.info("ValidacionDividendosAnticipados.validar() :: Dividendos Anticipados");

		AyudanteMensajes mensajes = new AyudanteMensajes();

		// Normalisation mutates the field, so a getter called after validar returns the cleaned
		// value, e.g. "12,50" becomes "12.50".
		this.reemplazarValoresConstantes();

		// 0 Id Accionista que recibe el dividendo
		String tipoIdAccionistaRecibeDividendo = (String) dividendosAnticipos.getValorIndividual("tipoIdentificacionDA");
		String idAccionistaRecibeDividendo = (String) dividendosAnticipos.getValorIndividual("numeroIdentificacionDA");
		// Runs first and independently; a bad shareholder identification does not stop the
		// remaining checks, so one record can report several errors.
		this.validarIdAccionistaRecibePrestamo(tipoIdAccionistaRecibeDividendo, idAccionistaRecibeDividendo, mensajes);

		// 1 tipo de beneficiario
		String tipoBeneficiario = (String) dividendosAnticipos.getValorIndividual("tipoBeneficiarioDA");
		// The shareholder's identification type is passed on because the allowed beneficiary types
		// depend on it.
		this.validarTipoBeneficiario(tipoBeneficiario, tipoIdAccionistaRecibeDividendo, mensajes);

		// 2 pais residencia
		String paisResidencia = (String) dividendosAnticipos.getValorIndividual("paisResidenciaDA");
		// The beneficiary type read above is handed to the inherited country check, which uses the
		// same message collector.
		this.validarPaisResidencia(paisResidencia, tipoBeneficiario, mensajes);

		// 3 Se encuentra gravado en el estado de residencia del beneficiario - obligatorio
		// para tipos de beneficiarios = 02, 07, 08, 09, 11, 12
		String regimenFiscal = (String) dividendosAnticipos.getValorIndividual("regimenFiscalPreferenteDA");

		// A missing beneficiary type produces its own error here as well, so one empty type can
		// yield several related messages.
		this.validarRegimenFiscal(regimenFiscal, mensajes, tipoBeneficiario);

		// 4 Tipo de identificación del beneficiario efectivo
		String tipoIdentificacionBeneficiarioEfectivo = (String) dividendosAnticipos.getValorIndividual("tipoIdentificacionBeneficiarioEfectivoDA");
		this.validarTipoIdentificacionBeneficiarioEfectivo(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);

		// 5 identificación del beneficiario efectivo
		String numeroIdentificacionBeficiarioEfectivo = (String) dividendosAnticipos.getValorIndividual("numeroIdentificacionBeneficiarioEfectivoDA");
		// This step depends on the beneficial-owner identification type read in step 4, not on the
		// beneficiary type.
		this.validarNumeroIdentificacionBeneficiarioEfectivo(numeroIdentificacionBeficiarioEfectivo, mensajes, tipoIdentificacionBeneficiarioEfectivo);
		
		// Warnings are published before errors: a header warning naming the shareholder id goes in
		// first, then every warning collected for this record is appended after it.
		if (mensajes.hayAdvertenciasLista()) {
			ctxErrores.addAdvertenciaLista(new WarningValidacion("--> El DIVIDENDO ANTICIPADO CON IDENTIFICACI\u00f3N ["+idAccionistaRecibeDividendo+"] PRESENTA LAS SIGUIENTES ADVERTENCIAS:", ErrorValidacion.Severidad.WARN,"AdvDividendoAnticipado") );			
			ctxErrores.getListaWarningsAcumulados().addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());

			mensajes = (mensajes.hayAdvertenciasLista() ? mensajes : new AyudanteMensajes());
		}

		if (mensajes.hayErrores()) {
			// Errors are handed over as a whole container together with a heading, unlike
			// warnings, which are appended one by one to the accumulated list.
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), "--> El DIVIDENDO ANTICIPADO CON IDENTIFICACI\u00f3N ["+idAccionistaRecibeDividendo+"] PRESENTA LOS SIGUIENTES ERRORES:");

			mensajes = (mensajes.hayErrores() ? mensajes : new AyudanteMensajes());
		}
	}

	/**
	 * Reemplazar valores nulos por cero, o colocar el separador decimal de comas por puntos (formato java)
	 */
	public void reemplazarValoresConstantes() {
		// A null value becomes "0.00", an exact "0.00" is kept, and any other value only has
		// commas swapped for dots, e.g. "1500,75" becomes "1500.75".
		if (this.utilidadEjercicioInformadoDistribuidaAnticipado != null) {
			// porcentajeCero evaluates to "0.00" because its literal contains no comma, so this
			// assignment leaves the value equal to what it was.
			if("0.00".equals(this.utilidadEjercicioInformadoDistribuidaAnticipado)) {
				this.utilidadEjercicioInformadoDistribuidaAnticipado = this.porcentajeCero;
			}

			// Only a value other than "0.00" reaches this replace; the value is never parsed as a
			// number, so "abc" passes through unchanged.
			if (this.utilidadEjercicioInformadoDistribuidaAnticipado != null && !"0.00".equals(this.utilidadEjercicioInformadoDistribuidaAnticipado)) {
				this.utilidadEjercicioInformadoDistribuidaAnticipado = this.utilidadEjercicioInformadoDistribuidaAnticipado.replace(",", ".");
			}
		} else {
			// Any record with no profit reported is treated as zero.
			this.utilidadEjercicioInformadoDistribuidaAnticipado = this.porcentajeCero;
		}
	}

	// 0
	private void validarIdAccionistaRecibePrestamo(String tipoIdAccionistaRecibeDividendo,String idAccionistaRecibeDividendo, AyudanteMensajes mensajes) {
		// Only the first character of the type is used, so "RUC" would be checked as 'R'; the
		// number is validated only when the type itself is accepted.
		if (!UtilValue.isNullOrEmpty(tipoIdAccionistaRecibeDividendo) && ValidacionesGlobales.validaTipoIdentificacion(tipoIdAccionistaRecibeDividendo.charAt(0))) {
			if (!ValidacionesGlobales.validaIdentificacion(tipoIdAccionistaRecibeDividendo.charAt(0), idAccionistaRecibeDividendo)) {
				mensajes.error("El valor reportado como N\u00famero de Identificaci\u00f3n del Accionista que recibe el dividendo [%s] no es v\u00e1lido.", idAccionistaRecibeDividendo);
			}
		} else {
			// A null, empty or unknown type gives a single error about the type, and the number is
			// then not checked at all.
			mensajes.error("El Tipo de Identificaci\u00f3n del Accionista que recibe el dividendo [%s] no es v\u00e1lido.", tipoIdAccionistaRecibeDividendo);
		}
	}

	// 1
	private void validarTipoBeneficiario(String tipoBeneficiario, String tipoIdAccionistaRecibePrestamo,
			AyudanteMensajes mensajes) {
		// Null stops here with one error; an empty string is not null and goes on to the catalog
		// lookup and the type-match check.
		if (tipoBeneficiario == null) {
			mensajes.error("El valor reportado como Tipo de Beneficiario [%s] no es v\u00e1lido", tipoBeneficiario);
			return;
		}

		// existencia de tipoBeneficiario en base de datos (catalogo)
		if (tipoBeneficiario != null && !catalogos.consultaCatalogos("TIPOBENEFICIARIO", tipoBeneficiario)) {
			// A catalog miss does not return, so the dependency check below still runs and can add
			// a second error for the same value.
			mensajes.error("El Tipo de Beneficiario [%s] no es v\u00e1lido.", tipoBeneficiario);
		}

		// dependencia al valor "tipoIdAccionistaRecibeDividendo"
		if (UtilValue.isNullOrEmpty(tipoIdAccionistaRecibePrestamo)) {
			// The empty shareholder type already failed step 0, so this reports the same gap from
			// the beneficiary's side.
			mensajes.error("El valor reportado como Tipo de Beneficiario"
					+ " [%s] no es v\u00e1lido si no se tiene un valor de Tipo de Identificaci\u00f3n del Accionista",
					tipoBeneficiario);
		} else {
			// obtener lista de tipo de beneficiarios
			if (Constantes.tipoIdentificacion.get(tipoIdAccionistaRecibePrestamo) != null
					&& !Constantes.tipoIdentificacion.get(tipoIdAccionistaRecibePrestamo).contains(tipoBeneficiario)) {
				// The allowed beneficiary types come from Constantes.tipoIdentificacion keyed by
				// the shareholder's type; a type with no entry in that map skips this check.
				mensajes.error(
						"El Tipo de Beneficiario [%s] no corresponde al Tipo de identificaci\u00f3n seleccionada [%s].",
						tipoBeneficiario, tipoIdAccionistaRecibePrestamo);
			}
		}
	}

	// 3
	private void validarRegimenFiscal(String valorRegimenFiscal, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// The regime check runs as a chain: each link either records an error and stops, or hands
		// over to the next link.
		this.validarTipoBeneficiarioNoDebeSerNulo(valorRegimenFiscal, mensajes, tipoBeneficiario);

	};

	private void validarTipoBeneficiarioNoDebeSerNulo(String valorRegimenFiscal, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// Guards the later equals calls on tipoBeneficiario, which would otherwise throw on null.
		if (UtilValue.isNullOrEmpty(tipoBeneficiario)) {
			mensajes.error("El valor reportado como El dividendo obtenido se encuentra gravado en el estado de residencia del beneficiario del dividendo? [%s] no es v\u00e1lida cuando el tipo de beneficiario es [%s].", valorRegimenFiscal, tipoBeneficiario);
			return;
		}

		// Reached only when the beneficiary type has content.
		validarRegimenFiscalNoDebeSerVacioParaCualquierTipoDeBeneficiario(valorRegimenFiscal, mensajes, tipoBeneficiario);
	}

	/**
	 * An empty regime is an error only for beneficiary types 02, 07, 08, 09, 11 and 12; for
	 * example, type 03 with an empty regime falls through to the existence check.
	 */
	private void validarRegimenFiscalNoDebeSerVacioParaCualquierTipoDeBeneficiario(String valorRegimenFiscal, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// si el valor es vacio, debe ser porque el tipo de beneficiario no necesita de uno, sino, es error
		if (UtilValue.isNullOrEmpty(valorRegimenFiscal) &&
				(tipoBeneficiario.equals("02") || tipoBeneficiario.equals("07") || tipoBeneficiario.equals("08") || tipoBeneficiario.equals("09") || tipoBeneficiario.equals("11") || tipoBeneficiario.equals("12")) ) {
			mensajes.error("El valor reportado como El dividendo obtenido se encuentra gravado en el estado de residencia del beneficiario del dividendo? [%s] no es v\u00e1lida cuando el tipo de beneficiario es [%s].", valorRegimenFiscal, tipoBeneficiario);
			return;
		}

		// The existence check tests only for null, so an empty non-null value from the other
		// beneficiary types is still looked up in the catalog.
		validarExistenciaDeRegimenFiscal(valorRegimenFiscal, mensajes);
	}

	private void validarExistenciaDeRegimenFiscal(String valorRegimenFiscal, AyudanteMensajes mensajes) {
		// A null regime is accepted silently here; it can only reach this point for beneficiary
		// types outside the mandatory list.
		if(valorRegimenFiscal != null && !catalogos.consultaCatalogos("REGIMENFISCAL", valorRegimenFiscal)) {
			mensajes.error("El valor reportado como El dividendo obtenido se encuentra gravado en el estado de residencia del beneficiario del dividendo? [%s] no existe en las bases del SRI.", valorRegimenFiscal);
			return;
		}
	}

	// 4
	private void validarTipoIdentificacionBeneficiarioEfectivo(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// Another chain: beneficiary present, then no owner id for other types, then an id
		// required for 09 and 11, then only R, C or P allowed for 09 and 11.
		this.validarTipoDeBeneficiarioNoNulo(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
	};

	private void validarTipoDeBeneficiarioNoNulo(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {

		// Stops before any equals call on a null or empty beneficiary type.
		if (UtilValue.isNullOrEmpty(tipoBeneficiario)) {
			mensajes.error("El Tipo de Identificaci\u00f3n del beneficiario efectivo [%s] no es v\u00e1lido para el Tipo de beneficiario [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
			return;
		}

		validarNoExisteIdentificacionPAraBeneficiariosQueNoSonSociedadesExtranjeras(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
	};

	/**
	 * Types other than 09 and 11 must send no owner identification type; the test is against null,
	 * so an empty string also counts as sent.
	 */
	private void validarNoExisteIdentificacionPAraBeneficiariosQueNoSonSociedadesExtranjeras(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// si NO el tipo de beneficiario es sociedad extranjera se valida que no exista informacion del beneficiario efectivo
		if(!(tipoBeneficiario.equals("09") || tipoBeneficiario.equals("11")) && tipoIdentificacionBeneficiarioEfectivo != null) {
			// For example, type 02 with owner type "P" is rejected and the later links are
			// skipped.
			mensajes.error("El Tipo de Identificaci\u00f3n del beneficiario efectivo [%s] no es v\u00e1lido cuando el Tipo de Beneficiario es [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
			return;
		}

		validarQueExisteIdentificacionParaBeneficiariosQueSonSociedadesExtranjeras(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
	};

	/**
	 * Types 09 and 11 must send an owner identification type; only null is treated as missing
	 * here.
	 */
	private void validarQueExisteIdentificacionParaBeneficiariosQueSonSociedadesExtranjeras(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// si el tipo de beneficiario es de tipo "sociedad extranjera" se valida que exista el campo del beneficiario efectivo
		boolean esSociedadExtranjera = (tipoBeneficiario.equals("09") || tipoBeneficiario.equals("11")) ? true : false;

		if(esSociedadExtranjera && tipoIdentificacionBeneficiarioEfectivo == null) {
			mensajes.error("El Tipo de Identificaci\u00f3n del beneficiario efectivo [%s] no es v\u00e1lido cuando el Tipo de Beneficiario es [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
			return;
		}

		// Reached either with an owner type present or with a type other than 09 and 11, for which
		// the next check does nothing.
		validarQueUnaSociedadExtranjeraNoRegistreIdentificacionesLocales(tipoIdentificacionBeneficiarioEfectivo, mensajes, tipoBeneficiario);
	};

	private void validarQueUnaSociedadExtranjeraNoRegistreIdentificacionesLocales(String tipoIdentificacionBeneficiarioEfectivo, AyudanteMensajes mensajes, String tipoBeneficiario) {
		// asegurar no haya contenido local, sino error
		boolean esSociedadExtranjera = (tipoBeneficiario.equals("09") || tipoBeneficiario.equals("11")) ? true : false;

		// For 09 and 11 the owner type must be exactly "R", "C" or "P"; a value such as "X" or a
		// lowercase "p" is rejected.
		if(esSociedadExtranjera && tipoIdentificacionBeneficiarioEfectivo != null && !(tipoIdentificacionBeneficiarioEfectivo.equals("R") || tipoIdentificacionBeneficiarioEfectivo.equals("C") || tipoIdentificacionBeneficiarioEfectivo.equals("P")) ) {
			mensajes.error("El Tipo de Identificaci\u00f3n del beneficiario efectivo [%s] no es v\u00e1lido para el Tipo de beneficiario [%s].", tipoIdentificacionBeneficiarioEfectivo, tipoBeneficiario);
			return;
		}
	};

	// 5
	private void validarNumeroIdentificacionBeneficiarioEfectivo(String numeroIdenficacion, AyudanteMensajes mensajes, String tipoIdentificacionBeneficiarioEfectivo) {
		// Type and number must come together or not at all; for example, type "P" with an empty
		// number, or a number with no type, records the error.
		if (
				(UtilValue.isNullOrEmpty(tipoIdentificacionBeneficiarioEfectivo) && !UtilValue.isNullOrEmpty(numeroIdenficacion) )
				||
				(!UtilValue.isNullOrEmpty(tipoIdentificacionBeneficiarioEfectivo) && UtilValue.isNullOrEmpty(numeroIdenficacion) )
		   )
		{
			mensajes.error("El valor reportado como N\u00famero de Identificaci\u00f3n del beneficiario efectivo [%s] no es v\u00e1lida con Tipo de Identificaci\u00f3n del beneficiario efectivo [%s].", numeroIdenficacion, tipoIdentificacionBeneficiarioEfectivo);
		}else {
			// With both present, only the type's first character selects the identification rule
			// applied to the number.
			if (!UtilValue.isNullOrEmpty(tipoIdentificacionBeneficiarioEfectivo) && !UtilValue.isNullOrEmpty(numeroIdenficacion) && !ValidacionesGlobales.validaIdentificacion(tipoIdentificacionBeneficiarioEfectivo.charAt(0), numeroIdenficacion)) {
				mensajes.error("El valor reportado como N\u00famero de Identificaci\u00f3n del beneficiario efectivo [%s] no es v\u00e1lida con Tipo de Identificaci\u00f3n del beneficiario efectivo [%s].", numeroIdenficacion, tipoIdentificacionBeneficiarioEfectivo);
			}
		}
	}
}
