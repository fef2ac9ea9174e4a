package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.Constantes;
import ec.gob.sri.anexo.adi.validacion.util.UtilCatalogos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;

/**
 * Regla del país de residencia comun a los registros de accionistas y beneficiarios: el país debe existir en el
 * catalogo de países y corresponder al tipo de beneficiario. Los beneficiarios residentes o establecidos en Ecuador
 * (01, 03, 04, 05, 06) deben tener Ecuador; las personas naturales no residentes (02), las sociedades extranjeras
 * no domiciliadas (07) y las residentes en paraísos fiscales (09), un país distinto de Ecuador.
 */
public class ValidacionPaisResidencia {

	/** Catalogo de países */
	protected static final String CATALOGO_PAISES = "PAISES";

	private static UtilCatalogos catalogosPais = UtilCatalogos.crearInstancia();

	/**
	 * Valida el país de residencia.
	 * 
	 * @param paisResidencia codigo del país
	 * @param tipoBeneficiario tipo de beneficiario; si es nulo solo se valida el país
	 * @param mensajes mensajes del registro
	 */
	protected void validarPaisResidencia(final String paisResidencia, final String tipoBeneficiario,
			final AyudanteMensajes mensajes) {
		if (UtilValue.isNullOrEmpty(paisResidencia)) {
			mensajes.error("El valor reportado como País de residencia [%s] no es válido.", paisResidencia);
			return;
		}
		if (!catalogosPais.consultaCatalogos(CATALOGO_PAISES, paisResidencia)) {
			mensajes.error("El valor reportado como País de residencia [%s] no existe en las bases del SRI.",
					paisResidencia);
			return;
		}
		boolean esEcuador = Constantes.PAIS_ECUADOR.equals(paisResidencia);
		if ((esResidente(tipoBeneficiario) && !esEcuador) || (esNoResidente(tipoBeneficiario) && esEcuador)) {
			mensajes.error("El País de residencia [%s] no corresponde al Tipo de Beneficiario [%s].", paisResidencia,
					tipoBeneficiario);
		}
	}

	/**
	 * @return true para los tipos 01, 03, 04, 05 y 06
	 */
	private boolean esResidente(final String tipoBeneficiario) {
		return Constantes.PN_RESIDENTE_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.ESTAB_PERMANENTE_ECUADOR_BASE_FIJA.equals(tipoBeneficiario)
				|| Constantes.SOCIEDAD_DOMICILIADA_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.SUCURSAL_SOCIEDAD_EXTRAN.equals(tipoBeneficiario)
				|| Constantes.SOCIEDAD_DOMICI_ECUADOR.equals(tipoBeneficiario);
	}

	/**
	 * @return true para los tipos 02, 07 y 09
	 */
	private boolean esNoResidente(final String tipoBeneficiario) {
		return Constantes.PN_RESIDENTE_EXTERIOR.equals(tipoBeneficiario)
				|| Constantes.SOC_EXTRANJERA_NO_DOM_ECUADOR.equals(tipoBeneficiario)
				|| Constantes.SOC_RESID_PARAISO_FISCAL.equals(tipoBeneficiario);
	}
}
