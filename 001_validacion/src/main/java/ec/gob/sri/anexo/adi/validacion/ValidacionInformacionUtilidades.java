package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Valida el modulo "Información de utilidades" (seccion B): formato de los montos, que las partes de la utilidad
 * del ejercicio no la superen y sumen lo mismo que ella, y que lo distribuido de ejercicios anteriores no supere lo
 * pendiente de distribucion.
 */
public class ValidacionInformacionUtilidades {

	private static final Logger LOGGER = Logger.getLogger(ValidacionInformacionUtilidades.class);
	private static final String TIPO_VALIDACION_ADVERTENCIA = "AdvInformacionUtilidades";
	/** Monto de hasta 10 enteros y 2 decimales */
	private static final Pattern FORMATO_MONTO = Pattern.compile("^[0-9]{1,10}(\\.[0-9]{2})?$");
	/** Etiquetas y nombres de los campos, en el orden del archivo */
	private static final String[][] CAMPOS = {
			{ "utilidadEjercicioInformado", "Utilidad del ejercicio informado" },
			{ "utilidadDistribuidaDistintaReinv",
					"Utilidad distribuida del ejercicio informado distinta de utilidad a ser reinvertida" },
			{ "utilidadReinvertidaConDerechoReduccion",
					"Utilidad del ejercicio informado a ser reinvertida con derecho a reducción de la tarifa de Impuesto a la Renta" },
			{ "utilidadReinvertidaSinDerechoReduccion",
					"Utilidad del ejercicio informado a ser reinvertida sin derecho a reducción de la tarifa de Impuesto a la Renta" },
			{ "utilidadPagadaAnticipado", "Utilidad del ejercicio informado distribuida por anticipado" },
			{ "utilidadNoDistribuidaEjerInfor", "Utilidad no distribuida del ejercicio informado" },
			{ "utilidadNoDistribEjerAntPeriodoInfor",
					"Utilidad generada en ejercicios anteriores que al inicio del período informado se hubiere encontrado pendiente de distribución" },
			{ "utilidadDistribEjerciciosAnteriores",
					"Utilidad distribuida en el período informado correspondiente a ejercicios anteriores" } };

	private final String idInformante;

	/**
	 * @param secuencialAnexo secuencial del anexo; las reglas de utilidades no lo usan
	 * @param idInformante identificacion del informante, para los mensajes
	 */
	public ValidacionInformacionUtilidades(long secuencialAnexo, String idInformante) {
		this.idInformante = idInformante;
	}

	/**
	 * Con un monto mal formado no se revisan las sumas, que lo leerian como cero.
	 * 
	 * @param ctxErrores contexto de errores del anexo
	 * @param infoUtilidades campos de la informacion de utilidades
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validar(ContextoErrores ctxErrores, UnidadInformacion infoUtilidades)
			throws ExcepcionErroresExcedidos {
		LOGGER.info("ValidacionInformacionUtilidades.validar() :: Informacion de Utilidades");
		AyudanteMensajes mensajes = new AyudanteMensajes();

		boolean formatoCorrecto = true;
		for (String[] campo : CAMPOS) {
			String valor = (String) infoUtilidades.getValorIndividual(campo[0]);
			if (!UtilValue.isNullOrEmpty(valor) && !FORMATO_MONTO.matcher(valor).matches()) {
				mensajes.error("El valor reportado como %s [%s] no corresponde a un número de máximo 10 enteros y 2 decimales.",
						campo[1], valor);
				formatoCorrecto = false;
			}
		}
		if (formatoCorrecto) {
			this.validarPartesUtilidad(infoUtilidades, mensajes);
			this.validarSumatoriaUtilidades(infoUtilidades, mensajes);
			this.validarUtilidadEjerciciosAnteriores(infoUtilidades, mensajes);
		}

		if (mensajes.hayAdvertenciasLista()) {
			ctxErrores.addAdvertenciaLista(new WarningValidacion(String.format(
					"--> LA INFORMACIÓN DE UTILIDADES DEL INFORMANTE [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
					idInformante), ErrorValidacion.Severidad.WARN, TIPO_VALIDACION_ADVERTENCIA));
			ctxErrores.getListaWarningsAcumulados().addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format(
					"--> LA INFORMACIÓN DE UTILIDADES DEL INFORMANTE [%s] PRESENTA LOS SIGUIENTES ERRORES:",
					idInformante));
		}
	}

	/**
	 * Cada parte de la utilidad del ejercicio puede ser igual a ella, no mayor.
	 */
	private void validarPartesUtilidad(UnidadInformacion infoUtilidades, AyudanteMensajes mensajes) {
		Double utilidadEjercicio = this.valor(infoUtilidades, 0);
		for (int i = 1; i <= 3; i++) {
			if (this.valor(infoUtilidades, i).compareTo(utilidadEjercicio) > 0) {
				mensajes.error("La %s [%s] sólo puede ser menor o igual al valor: Utilidad del ejercicio informado [%s].",
						CAMPOS[i][1], infoUtilidades.getValorIndividual(CAMPOS[i][0]),
						infoUtilidades.getValorIndividual(CAMPOS[0][0]));
			}
		}
	}

	/**
	 * La utilidad del ejercicio es la suma de la distribuida distinta de la reinvertida, las dos reinvertidas y la no
	 * distribuida; la distribuida por anticipado no entra en la suma. Con todo en cero se advierte.
	 */
	private void validarSumatoriaUtilidades(UnidadInformacion infoUtilidades, AyudanteMensajes mensajes) {
		double total = this.redondearValores(this.valor(infoUtilidades, 1) + this.valor(infoUtilidades, 2)
				+ this.valor(infoUtilidades, 3) + this.valor(infoUtilidades, 5));
		if (this.valor(infoUtilidades, 0).compareTo(total) != 0) {
			mensajes.error("La sumatoria de los valores reportados en los campos \"%s\", \"%s\", \"%s\" y \"%s\" [%s] debe ser igual al valor registrado en el campo \"%s\" [%s].",
					CAMPOS[1][1], CAMPOS[2][1], CAMPOS[3][1], CAMPOS[5][1], String.format("%.2f", total),
					CAMPOS[0][1], infoUtilidades.getValorIndividual(CAMPOS[0][0]));
		} else if (total == 0) {
			mensajes.advertenciaLista(TIPO_VALIDACION_ADVERTENCIA,
					"Registre un valor equivalente a restar de la utilidad contable o del ejercicio, la participación de utilidades a trabajadores, el gasto de impuesto a la renta (impuesto causado) y las reservas que corresponda.");
		}
	}

	private void validarUtilidadEjerciciosAnteriores(UnidadInformacion infoUtilidades, AyudanteMensajes mensajes) {
		if (this.valor(infoUtilidades, 7).compareTo(this.valor(infoUtilidades, 6)) > 0) {
			mensajes.error("La %s [%s] no puede ser mayor al valor registrado en el campo \"%s\" [%s].", CAMPOS[7][1],
					infoUtilidades.getValorIndividual(CAMPOS[7][0]), CAMPOS[6][1],
					infoUtilidades.getValorIndividual(CAMPOS[6][0]));
		}
	}

	private Double valor(UnidadInformacion infoUtilidades, int campo) {
		return UtilValue.validaObtieneDouble((String) infoUtilidades.getValorIndividual(CAMPOS[campo][0]));
	}

	private double redondearValores(double valor) {
		return Math.rint(valor * Math.pow(10, 2)) / Math.pow(10, 2);
	}
}
