/*
 * Checks one dividend recipient record and reports its problems to the shared error context.
 * validar reads each field from the UnidadInformacion and hands it to a private check that adds
 * messages to one AyudanteMensajes; only after every check has run are warnings and then errors
 * passed to ContextoErrores, each under a header with the recipient's identification. The
 * beneficiary type read early drives the country, tax-regime and effective-beneficiary checks, so
 * a bad or empty type changes which rules apply further down.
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

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Valida los datos del perceptor de un dividendo, beneficio o utilidad distribuido (seccion C): identificacion,
 * tipo de beneficiario, país de residencia, régimen fiscal preferente y beneficiario efectivo.
 */
public class ValidacionDividendosDistribuidos extends ValidacionPaisResidencia {

	private static final Logger LOGGER = Logger.getLogger(ValidacionDividendosDistribuidos.class);

	/**
	 * Static and built once when the class loads, so every instance shares it for the
	 * TIPOBENEFICIARIO and REGIMENFISCAL catalog lookups.
	 */
	private static UtilCatalogos catalogos = UtilCatalogos.crearInstancia();

	/**
	 * Las reglas del perceptor no usan los parametros, que el llamador entrega.
	 * 
	 * @param secuencialAnexo secuencial del anexo
	 * @param utilidadReinvertidaConDerecho campo utilidadReinvertidaConDerechoReduccion de la Información de
	 *            utilidades
	 */
	public ValidacionDividendosDistribuidos(long secuencialAnexo, String utilidadReinvertidaConDerecho) {
	}

	/**
	 * Todas las reglas se revisan aunque falle alguna; los mensajes se pasan al contexto bajo la identificacion del
	 * perceptor.
	 * 
	 * @param ctxErrores contexto de errores del anexo
	 * @param dividendosDistribuidos datos del perceptor
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validar(ContextoErrores ctxErrores, UnidadInformacion dividendosDistribuidos)
			throws ExcepcionErroresExcedidos {
		LOGGER.info("ValidacionDividendosDistribuidos.validar() :: Dividendos Distribuidos");
		// One helper per record collects every message; no check stops the others, so a single
		// record can report several errors at once.
		AyudanteMensajes mensajes = new AyudanteMensajes();

		String tipoIdPerceptor = (String) dividendosDistribuidos.getValorIndividual("tipoIdPerceptor");
		String idPerceptor = (String) dividendosDistribuidos.getValorIndividual("numeroIdPerceptor");
		this.validarIdPerceptor(tipoIdPerceptor, idPerceptor, mensajes);

		String tipoBeneficiario = (String) dividendosDistribuidos.getValorIndividual("tipoBeneficiarioDD");
		// The identification type is passed even if it failed its own check; it is only used to
		// look up the allowed beneficiary types.
		this.validarTipoBeneficiario(tipoBeneficiario, tipoIdPerceptor, mensajes);

		String paisResidencia = (String) dividendosDistribuidos.getValorIndividual("paisResidenciaDD");
		// The beneficiary type is passed along so the inherited country rule can depend on it.
		this.validarPaisResidencia(paisResidencia, tipoBeneficiario, mensajes);

		String regimenFiscal = (String) dividendosDistribuidos.getValorIndividual("regimenFiscalPreferenteDD");
		this.validarRegimenFiscal(regimenFiscal, tipoBeneficiario, mensajes);

		String tipoIdBeneficiarioEfectivo = (String) dividendosDistribuidos
				.getValorIndividual("tipoIdBeneficiarioEfectivo");
		String idBeneficiarioEfectivo = (String) dividendosDistribuidos
				.getValorIndividual("numeroIdBeneficiarioEfectivo");
		this.validarBeneficiarioEfectivo(tipoIdBeneficiarioEfectivo, idBeneficiarioEfectivo, tipoBeneficiario,
				mensajes);

		// Warnings go first: a header warning is added, then the record's accumulated warnings are
		// appended to the context's list.
		if (mensajes.hayAdvertenciasLista()) {
			ctxErrores.addAdvertenciaLista(new WarningValidacion(String.format(
					"--> EL DIVIDENDO DISTRIBUIDO AL PERCEPTOR CON IDENTIFICACIÓN [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
					idPerceptor), ErrorValidacion.Severidad.WARN, "AdvDividendoDistribuido"));
			ctxErrores.getListaWarningsAcumulados().addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());
		}

		// Errors reach the context only when at least one rule failed, grouped under the
		// recipient's identification.
		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format(
					"--> EL DIVIDENDO DISTRIBUIDO AL PERCEPTOR CON IDENTIFICACIÓN [%s] PRESENTA LOS SIGUIENTES ERRORES:",
					idPerceptor));
		}
	}

	/**
	 * When the type is empty or its first letter is not accepted, only the type error is reported
	 * and the number is not checked, because the number rule is chosen by that letter.
	 */
	private void validarIdPerceptor(String tipoIdPerceptor, String idPerceptor, AyudanteMensajes mensajes) {
		// Solo la primera letra del tipo elige la regla de la identificacion.
		if (!UtilValue.isNullOrEmpty(tipoIdPerceptor)
				&& ValidacionesGlobales.validaTipoIdentificacion(tipoIdPerceptor.charAt(0))) {
			if (!ValidacionesGlobales.validaIdentificacion(tipoIdPerceptor.charAt(0), idPerceptor)) {
				mensajes.error("El valor reportado como Número de Identificación del Perceptor del dividendo [%s] no es válido.",
						idPerceptor);
			}
		} else {
			mensajes.error("El Tipo de Identificación del Perceptor del dividendo [%s] no es válido.", tipoIdPerceptor);
		}
	}

	private void validarTipoBeneficiario(String tipoBeneficiario, String tipoIdPerceptor, AyudanteMensajes mensajes) {
		// An empty type gives this single error; validarRegimenFiscal also returns early on it,
		// and validarBeneficiarioEfectivo treats it as a non-foreign company.
		if (UtilValue.isNullOrEmpty(tipoBeneficiario)) {
			mensajes.error("El valor reportado como Tipo de Beneficiario [%s] no es válido", tipoBeneficiario);
			return;
		}
		if (!catalogos.consultaCatalogos("TIPOBENEFICIARIO", tipoBeneficiario)) {
			mensajes.error("El Tipo de Beneficiario [%s] no es válido.", tipoBeneficiario);
		}
		// Los tipos de beneficiario permitidos dependen del tipo de identificacion del perceptor.
		List<String> permitidos = UtilValue.isNullOrEmpty(tipoIdPerceptor) ? null
				: Constantes.tipoIdentificacion.get(tipoIdPerceptor);
		// The list is null when the identification type is empty or is not a key of
		// Constantes.tipoIdentificacion, and then the cross check is skipped. A type can fail both
		// the catalog and this check, giving two errors.
		if (permitidos != null && !permitidos.contains(tipoBeneficiario)) {
			mensajes.error("El Tipo de Beneficiario [%s] no corresponde al Tipo de identificación seleccionada [%s].",
					tipoBeneficiario, tipoIdPerceptor);
		}
	}

	/**
	 * Los tipos 02, 07, 08, 09, 11 y 12 requieren el régimen fiscal; los tipos 01, 03, 04, 05 y 10 no lo admiten.
	 */
	private void validarRegimenFiscal(String regimenFiscal, String tipoBeneficiario, AyudanteMensajes mensajes) {
		if (UtilValue.isNullOrEmpty(tipoBeneficiario)) {
			return;
		}
		// Types in neither the required nor the not-admitted set accept either an empty regime or
		// any catalog value.
		boolean requerido = Constantes.PN_RESIDENTE_EXTERIOR.equals(tipoBeneficiario)
				|| Constantes.SOC_EXTRANJERA_NO_DOM_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.ESTAB_PERMANENTE_EXTERIOR_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.SOC_RESID_PARAISO_FISCAL.equals(tipoBeneficiario)
				|| Constantes.SOC_EXTRANJERA_DOM_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.ESTA_PERMANENTE_EXTERIOR_PER_NAT_ECUADOR.equals(tipoBeneficiario);
		boolean noAdmitido = Constantes.PN_RESIDENTE_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.ESTAB_PERMANENTE_ECUADOR_BASE_FIJA.equals(tipoBeneficiario)
				|| Constantes.SOCIEDAD_DOMICILIADA_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.SUCURSAL_SOCIEDAD_EXTRAN.equals(tipoBeneficiario)
				|| Constantes.SUCESIONES_INDIVISAS.equals(tipoBeneficiario);
		// Order matters: an empty value is judged only by whether it is required; a filled value
		// is checked against the catalog before admissibility, so an unknown code for a
		// not-admitted type reports only the catalog error.
		if (UtilValue.isNullOrEmpty(regimenFiscal)) {
			if (requerido) {
				mensajes.error("El valor reportado como Residencia o domicilio en Paraíso fiscal, Régimen fiscal preferente o Jurisdicción de menor imposición [%s] no es válido cuando el tipo de beneficiario es [%s].",
						regimenFiscal, tipoBeneficiario);
			}
		} else if (!catalogos.consultaCatalogos("REGIMENFISCAL", regimenFiscal)) {
			mensajes.error("El valor reportado como Residencia o domicilio en Paraíso fiscal, Régimen fiscal preferente o Jurisdicción de menor imposición [%s] no existe en las bases del SRI.",
					regimenFiscal);
		} else if (noAdmitido) {
			mensajes.error("El valor reportado como Residencia o domicilio en Paraíso fiscal, Régimen fiscal preferente o Jurisdicción de menor imposición [%s] no es válido cuando el tipo de beneficiario es [%s].",
					regimenFiscal, tipoBeneficiario);
		}
	}

	/**
	 * Solo las sociedades extranjeras (09 y 11) informan el beneficiario efectivo, con identificacion R, C o P.
	 */
	private void validarBeneficiarioEfectivo(String tipoId, String numeroId, String tipoBeneficiario,
			AyudanteMensajes mensajes) {
		// Only these two types may carry effective-beneficiary data.
		boolean esSociedadExtranjera = Constantes.SOC_RESID_PARAISO_FISCAL.equals(tipoBeneficiario)
				|| Constantes.SOC_EXTRANJERA_DOM_ECUADOR.equals(tipoBeneficiario);
		if (!esSociedadExtranjera) {
			// Any filled type or number is an error here; the return then skips the identification
			// checks, which would not apply.
			if (!UtilValue.isNullOrEmpty(tipoId) || !UtilValue.isNullOrEmpty(numeroId)) {
				mensajes.error("El Tipo de Identificación del beneficiario efectivo [%s] no es válido cuando el Tipo de Beneficiario es [%s].",
						tipoId, tipoBeneficiario);
			}
			return;
		}
		// For the foreign-company types the identification type must be exactly RUC, CEDULA or
		// PASAPORTE; because the first branch rules out an empty value, charAt(0) in the next
		// branch is reached only with a non-empty string.
		if (UtilValue.isNullOrEmpty(tipoId)
				|| !(Constantes.RUC.equals(tipoId) || Constantes.CEDULA.equals(tipoId) || Constantes.PASAPORTE
						.equals(tipoId))) {
			mensajes.error("El Tipo de Identificación del beneficiario efectivo [%s] no es válido para el Tipo de beneficiario [%s].",
					tipoId, tipoBeneficiario);
		} else if (!ValidacionesGlobales.validaIdentificacion(tipoId.charAt(0), numeroId)) {
			// The number is validated with the rule picked by the first letter of the
			// already-accepted type.
			mensajes.error("El valor reportado como Número de Identificación del beneficiario efectivo [%s] no es válida con Tipo de Identificación del beneficiario efectivo [%s].",
					numeroId, tipoId);
		}
	}
}
