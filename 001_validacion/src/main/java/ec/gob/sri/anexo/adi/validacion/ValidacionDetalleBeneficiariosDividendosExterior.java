package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.Constantes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilValidacionDividendos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Valida el detalle de los dividendos recibidos de una sociedad del exterior. Los campos de participacion dependen
 * del tipo de informante: las sociedades (01, 04, 05, 06) informan la relacion con sociedades ecuatorianas y su
 * porcentaje de participacion; las personas naturales y sucesiones indivisas (02, 03), el porcentaje de la persona
 * natural.
 */
public class ValidacionDetalleBeneficiariosDividendosExterior {

	private static final Logger LOGGER = Logger.getLogger(ValidacionDetalleBeneficiariosDividendosExterior.class);
	private static final String TIPO_VALIDACION_ADVERTENCIA = "AdvDetBeneficiariosDividendosExterior";

	private final String tipoInformante;

	/**
	 * @param secuencialAnexo secuencial del anexo; las reglas del detalle no lo usan
	 * @param tipoInformante tipo de informante de la cabecera
	 */
	public ValidacionDetalleBeneficiariosDividendosExterior(long secuencialAnexo, String tipoInformante) {
		this.tipoInformante = tipoInformante;
	}

	/**
	 * Cada detalle tiene sus propios mensajes, que se pasan al contexto bajo el valor del dividendo.
	 * 
	 * @param ctxErrores contexto de errores del anexo
	 * @param detalles detalles de los dividendos del exterior
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validar(ContextoErrores ctxErrores, List<UnidadInformacion> detalles)
			throws ExcepcionErroresExcedidos {
		LOGGER.info("ValidacionDetalleBeneficiariosDividendosExterior.validar() :: Detalle Dividendos del Exterior");
		for (UnidadInformacion detalle : detalles) {
			AyudanteMensajes mensajes = new AyudanteMensajes();
			String valorDividendo = (String) detalle.getValorIndividual("valorDividendoDistribuido");

			this.validarMontos(detalle, valorDividendo, mensajes);
			if (esPersonaNaturalOSucesion()) {
				this.validarParticipacionPersonaNatural(detalle, mensajes);
			} else {
				this.validarParticipacionSociedad(detalle, mensajes);
			}
			String convenio = (String) detalle.getValorIndividual("declaradoIngresoExentoImpuestoRenta");
			if (!UtilValue.isNullOrEmpty(convenio) && !Constantes.VALOR_SI.equals(convenio)
					&& !Constantes.VALOR_NO.equals(convenio)) {
				mensajes.error("El valor reportado como ¿Se aplicó convenio para evitar doble imposición? [%s] no es válido.",
						convenio);
			}

			if (mensajes.hayAdvertenciasLista()) {
				ctxErrores.addAdvertenciaLista(new WarningValidacion(String.format(
						"--> EL DETALLE DEL DIVIDENDO DEL EXTERIOR CON VALOR DISTRIBUIDO [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
						valorDividendo), ErrorValidacion.Severidad.WARN, TIPO_VALIDACION_ADVERTENCIA));
				ctxErrores.getListaWarningsAcumulados()
						.addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());
			}
			if (mensajes.hayErrores()) {
				ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format(
						"--> EL DETALLE DEL DIVIDENDO DEL EXTERIOR CON VALOR DISTRIBUIDO [%s] PRESENTA LOS SIGUIENTES ERRORES:",
						valorDividendo));
			}
		}
	}

	/**
	 * @return true para los informantes persona natural (02) y sucesion indivisa (03)
	 */
	private boolean esPersonaNaturalOSucesion() {
		return Constantes.PERSONA_NATURAL.equals(tipoInformante) || Constantes.SUCESION_INDIVISA.equals(tipoInformante);
	}

	/**
	 * El dividendo debe ser mayor a cero, la tarifa un porcentaje y el impuesto retenido no mayor al dividendo; si el
	 * impuesto no corresponde al dividendo por la tarifa se advierte.
	 */
	private void validarMontos(UnidadInformacion detalle, String valorDividendo, AyudanteMensajes mensajes) {
		String tarifa = (String) detalle.getValorIndividual("tarifaRetencionAplicadaDividendo");
		String montoRetenido = (String) detalle.getValorIndividual("montoImpuestoRetenidoExterior");
		Double dividendo = UtilValue.validaObtieneDouble(valorDividendo);
		Double porcentaje = UtilValue.validaObtieneDouble(tarifa);
		Double retenido = UtilValue.validaObtieneDouble(montoRetenido);

		if (dividendo <= Constantes.VALOR_O) {
			mensajes.error("El valor reportado como Valor del dividendo distribuido [%s] debe ser mayor a cero.",
					valorDividendo);
		}
		if (porcentaje > Double.parseDouble(Constantes.PORCENTAJE_MAXIMO)) {
			mensajes.error("La Tarifa de retención aplicada al dividendo distribuido [%s] no puede ser mayor a [%s].",
					tarifa, Constantes.PORCENTAJE_MAXIMO);
		}
		if (retenido > dividendo) {
			mensajes.error("El Monto del impuesto retenido en el exterior [%s] no puede ser mayor al Valor del dividendo distribuido [%s].",
					montoRetenido, valorDividendo);
		} else {
			Double calculado = dividendo * porcentaje / Constantes.VALOR_100;
			if (UtilValidacionDividendos.compararRangoValores(retenido, calculado)) {
				mensajes.advertenciaLista(TIPO_VALIDACION_ADVERTENCIA,
						"El Monto del impuesto retenido en el exterior [%s] no corresponde al Valor del dividendo distribuido por la Tarifa de retención aplicada [%s].",
						montoRetenido, String.format("%.2f", calculado));
			}
		}
	}

	/**
	 * Sociedades: la relacion con sociedades ecuatorianas es obligatoria (01 si, 02 no); si la hay, el RUC de la
	 * sociedad relacionada; el porcentaje de la sociedad es obligatorio y el de persona natural no se admite.
	 */
	private void validarParticipacionSociedad(UnidadInformacion detalle, AyudanteMensajes mensajes) {
		String relacion = (String) detalle.getValorIndividual("tieneRelacionSociedadEcuatoriana");
		String rucRelacionada = (String) detalle.getValorIndividual("numeroIdSociedadEcuatorianaRelacionada");
		if (Constantes.VALOR_SI.equals(relacion)) {
			if (!ValidacionesGlobales.validaIdentificacion(Constantes.RUC.charAt(0), rucRelacionada)) {
				mensajes.error("El valor reportado como Número de RUC de la sociedad ecuatoriana relacionada [%s] no es válido.",
						rucRelacionada);
			}
		} else if (Constantes.VALOR_NO.equals(relacion)) {
			if (!UtilValue.isNullOrEmpty(rucRelacionada)) {
				mensajes.error("No se debe registrar el Número de RUC de la sociedad ecuatoriana relacionada [%s] cuando la sociedad no es parte relacionada.",
						rucRelacionada);
			}
		} else {
			mensajes.error("El valor reportado como ¿La sociedad que distribuye el dividendo es parte relacionada de sociedades residentes o establecidas en Ecuador? [%s] no es válido para el Tipo de Informante [%s].",
					relacion, tipoInformante);
		}
		this.validarPorcentaje(detalle, "porcentajeParticipacionSociedadExterior",
				"Porcentaje de participación de la sociedad residente o establecida en Ecuador", mensajes);
		this.validarSinPorcentaje(detalle, "porcentajeParticipacionPersonaNaturalExterior",
				"Porcentaje de participación de la persona natural o sucesión indivisa", mensajes);
	}

	/**
	 * Personas naturales y sucesiones: el porcentaje de la persona natural es obligatorio; la relacion con
	 * sociedades ecuatorianas y el porcentaje de la sociedad no se admiten.
	 */
	private void validarParticipacionPersonaNatural(UnidadInformacion detalle, AyudanteMensajes mensajes) {
		String relacion = (String) detalle.getValorIndividual("tieneRelacionSociedadEcuatoriana");
		String rucRelacionada = (String) detalle.getValorIndividual("numeroIdSociedadEcuatorianaRelacionada");
		if (!UtilValue.isNullOrEmpty(relacion) || !UtilValue.isNullOrEmpty(rucRelacionada)) {
			mensajes.error("No se debe registrar la relación con sociedades ecuatorianas [%s] [%s] para el Tipo de Informante [%s].",
					relacion, rucRelacionada, tipoInformante);
		}
		this.validarPorcentaje(detalle, "porcentajeParticipacionPersonaNaturalExterior",
				"Porcentaje de participación de la persona natural o sucesión indivisa", mensajes);
		this.validarSinPorcentaje(detalle, "porcentajeParticipacionSociedadExterior",
				"Porcentaje de participación de la sociedad residente o establecida en Ecuador", mensajes);
	}

	private void validarPorcentaje(UnidadInformacion detalle, String etiqueta, String nombre,
			AyudanteMensajes mensajes) {
		String valor = (String) detalle.getValorIndividual(etiqueta);
		Double porcentaje = UtilValue.validaObtieneDouble(valor);
		if (porcentaje <= Constantes.VALOR_O || porcentaje > Double.parseDouble(Constantes.PORCENTAJE_MAXIMO)) {
			mensajes.error("El valor reportado como %s [%s] debe ser mayor a cero y hasta [%s] para el Tipo de Informante [%s].",
					nombre, valor, Constantes.PORCENTAJE_MAXIMO, tipoInformante);
		}
	}

	private void validarSinPorcentaje(UnidadInformacion detalle, String etiqueta, String nombre,
			AyudanteMensajes mensajes) {
		String valor = (String) detalle.getValorIndividual(etiqueta);
		if (UtilValue.validaObtieneDouble(valor) != Constantes.VALOR_O) {
			mensajes.error("No se debe registrar el %s [%s] para el Tipo de Informante [%s].", nombre, valor,
					tipoInformante);
		}
	}
}
