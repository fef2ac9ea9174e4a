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
 * Valida los datos de la sociedad del exterior que distribuye dividendos a residentes (modulo "Dividendos
 * provenientes del exterior"): identificacion del exterior, país de residencia distinto de Ecuador, régimen
 * fiscal, utilidad gravada, impuesto pagado y tarifa en el país de residencia.
 */
public class ValidacionBeneficiariosDividendosExterior extends ValidacionPaisResidencia {

	private static final Logger LOGGER = Logger.getLogger(ValidacionBeneficiariosDividendosExterior.class);
	private static final String TIPO_VALIDACION_ADVERTENCIA = "AdvBeneficiariosDividendosExterior";

	private static UtilCatalogos catalogos = UtilCatalogos.crearInstancia();

	/**
	 * Las reglas de la sociedad no usan el parametro, que el llamador entrega.
	 * 
	 * @param secuencialAnexo secuencial del anexo
	 */
	public ValidacionBeneficiariosDividendosExterior(long secuencialAnexo) {
	}

	/**
	 * Todas las reglas se revisan aunque falle alguna; los mensajes se pasan al contexto bajo la identificacion de
	 * la sociedad.
	 * 
	 * @param ctxErrores contexto de errores del anexo
	 * @param beneficiarioExterior datos de la sociedad del exterior
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validar(ContextoErrores ctxErrores, UnidadInformacion beneficiarioExterior)
			throws ExcepcionErroresExcedidos {
		LOGGER.info("ValidacionBeneficiariosDividendosExterior.validar() :: Dividendos del Exterior");
		AyudanteMensajes mensajes = new AyudanteMensajes();

		String tipoIdSociedad = (String) beneficiarioExterior.getValorIndividual("tipoIdentificacionPE");
		String idSociedad = (String) beneficiarioExterior.getValorIndividual("numeroIdentificacionPE");
		// La sociedad que distribuye es del exterior, con identificacion tributaria del exterior.
		if (!Constantes.ID_EXTERIOR.equals(tipoIdSociedad)) {
			mensajes.error("El Tipo de Identificación de la sociedad del exterior [%s] no es válido.", tipoIdSociedad);
		} else if (!ValidacionesGlobales.validaIdentificacion(tipoIdSociedad.charAt(0), idSociedad)) {
			mensajes.error("El valor reportado como Número de Identificación de la sociedad del exterior [%s] no es válido.",
					idSociedad);
		}

		String paisResidencia = (String) beneficiarioExterior.getValorIndividual("paisResidenciaPE");
		this.validarPaisResidencia(paisResidencia, null, mensajes);
		if (Constantes.PAIS_ECUADOR.equals(paisResidencia)) {
			mensajes.error("El País de residencia de la sociedad que distribuye el dividendo [%s] no puede ser Ecuador.",
					paisResidencia);
		}

		String regimenFiscal = (String) beneficiarioExterior.getValorIndividual("regimenFiscalPreferentePE");
		if (!catalogos.consultaCatalogos("REGIMENFISCAL", regimenFiscal)) {
			mensajes.error("El valor reportado como Régimen fiscal preferente de la sociedad del exterior [%s] no es válido.",
					regimenFiscal);
		}

		this.validarValoresPaisResidencia(beneficiarioExterior, mensajes);

		if (mensajes.hayAdvertenciasLista()) {
			ctxErrores.addAdvertenciaLista(new WarningValidacion(String.format(
					"--> LA SOCIEDAD DEL EXTERIOR CON IDENTIFICACIÓN [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
					idSociedad), ErrorValidacion.Severidad.WARN, TIPO_VALIDACION_ADVERTENCIA));
			ctxErrores.getListaWarningsAcumulados().addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format(
					"--> LA SOCIEDAD DEL EXTERIOR CON IDENTIFICACIÓN [%s] PRESENTA LOS SIGUIENTES ERRORES:",
					idSociedad));
		}
	}

	/**
	 * El impuesto pagado no puede superar la utilidad gravada y la tarifa es un porcentaje; sin impuesto pagado se
	 * advierte.
	 */
	private void validarValoresPaisResidencia(UnidadInformacion beneficiarioExterior, AyudanteMensajes mensajes) {
		String utilidadGravada = (String) beneficiarioExterior.getValorIndividual("utilidadGravadaPaisResidencia");
		String impuestoPagado = (String) beneficiarioExterior.getValorIndividual("impuestoPagadoPaisResidencia");
		String tarifa = (String) beneficiarioExterior.getValorIndividual("tarifaImpuestoRentaPaisResidencia");

		if (UtilValue.validaObtieneDouble(impuestoPagado) > UtilValue.validaObtieneDouble(utilidadGravada)) {
			mensajes.error("El valor reportado como Impuesto pagado en el país de residencia [%s] no puede ser mayor a la Utilidad gravada en el país de residencia [%s].",
					impuestoPagado, utilidadGravada);
		} else if (UtilValue.validaObtieneDouble(impuestoPagado) == Constantes.VALOR_O) {
			mensajes.advertenciaLista(TIPO_VALIDACION_ADVERTENCIA,
					"No se registró el valor del impuesto pagado por la sociedad en el país de residencia atribuible al dividendo distribuido [%s].",
					impuestoPagado);
		}
		if (UtilValue.validaObtieneDouble(tarifa) > Double.parseDouble(Constantes.PORCENTAJE_MAXIMO)) {
			mensajes.error("La Tarifa de Impuesto a la Renta en el país de residencia [%s] no puede ser mayor a [%s].",
					tarifa, Constantes.PORCENTAJE_MAXIMO);
		}
	}
}
