package ec.gob.sri.anexo.adi.validacion.util;

/**
 * Comparaciones de montos comunes a las validaciones de dividendos. Se tolera un centavo de diferencia, lo que
 * puede dar el redondeo de los calculos.
 */
public final class UtilValidacionDividendos {

	/** Diferencia tolerada */
	private static final double TOLERANCIA = 0.01;

	private UtilValidacionDividendos() {
		// no se requiere instancia.
	}

	/**
	 * Compara un monto informado con la suma o el calculo que le corresponde.
	 * 
	 * @param valor1 monto informado
	 * @param valor2 monto calculado
	 * @return true si difieren en mas de un centavo
	 */
	public static boolean compararValoresUtil(final Double valor1, final Double valor2) {
		return excedeTolerancia(valor1, valor2);
	}

	/**
	 * Indica si un monto informado esta fuera del rango de un centavo alrededor del monto calculado.
	 * 
	 * @param valor1 monto informado
	 * @param valor2 monto calculado
	 * @return true si esta fuera del rango
	 */
	public static boolean compararRangoValores(final Double valor1, final Double valor2) {
		return valor1 < valor2 - TOLERANCIA || valor1 > valor2 + TOLERANCIA;
	}

	/**
	 * Verifica que un valor pagado no supere el monto del dividendo menos la retencion, ni la suma de lo pagado y lo
	 * transferido al exterior supere ese mismo valor.
	 * 
	 * @param mensajes mensajes del registro
	 * @param valor valor informado del campo
	 * @param montoDividendo monto del dividendo distribuido
	 * @param montoRetencion monto de la retencion
	 * @param restaMonto monto del dividendo menos la retencion
	 * @param sumaMonto dividendo pagado mas dividendo transferido al exterior
	 * @param nombreCampo nombre del campo para el mensaje
	 */
	public static void verificarValorSuperiorARestaOSuma(final AyudanteMensajes mensajes, final String valor,
			final String montoDividendo, final String montoRetencion, final Double restaMonto,
			final Double sumaMonto, final String nombreCampo) {
		Double valorCampo = UtilValue.validaObtieneDouble(valor);
		if (valorCampo > restaMonto && compararValoresUtil(valorCampo, restaMonto)) {
			mensajes.error(
					"El valor reportado como %s [%s] no debe ser mayor al Monto del dividendo distribuido [%s] menos el Monto de la retención [%s].",
					nombreCampo, valor, montoDividendo, montoRetencion);
		} else if (sumaMonto > restaMonto && compararValoresUtil(sumaMonto, restaMonto)) {
			mensajes.error(
					"La suma del Dividendo Pagado y del Valor del dividendo transferido al exterior [%s] no debe ser mayor al Monto del dividendo distribuido [%s] menos el Monto de la retención [%s].",
					String.format("%.2f", sumaMonto), montoDividendo, montoRetencion);
		}
	}

	/**
	 * La diferencia se redondea a centavos antes de comparar, para que el error de los double no cuente.
	 */
	private static boolean excedeTolerancia(final Double valor1, final Double valor2) {
		double diferencia = Math.rint(Math.abs(valor1 - valor2) * Constantes.VALOR_100) / Constantes.VALOR_100;
		return diferencia > TOLERANCIA;
	}
}
