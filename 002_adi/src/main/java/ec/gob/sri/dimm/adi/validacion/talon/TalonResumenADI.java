/*
 * Builds an HTML summary of a DividendoMaster annex and writes it to the system temporary
 * directory. The summary holds the declarant data and each utilities record. It then has one row
 * per module with its record count, detail count, summed amount and summed withholding, and a
 * shareholders row that sums participation percentages. The page is accumulated in the instance's
 * StringBuilder, which generarTalonResumen clears first, so calls on one instance must not
 * overlap. Amounts are text in the model and are summed as BigDecimal, skipping blank or
 * unparsable values, and model text shown through fila is HTML-escaped by texto.
 */
package ec.gob.sri.dimm.adi.validacion.talon;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DetalleAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.anticipado.DividendoAnticipado;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.Accionista;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionAdi;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.DatosDeclaracionUtil;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DetalleExterior;
import ec.gob.sri.dimm.adi.modelo.obj.percibido.DividendoExterior;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.DetallePrestamos;
import ec.gob.sri.dimm.adi.modelo.obj.prestamo.Prestamos;
import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Genera el talón resumen del Anexo de Dividendos: un archivo HTML con los
 * datos del informante y, por módulo, el número de registros y sus totales.
 */
public class TalonResumenADI {

	/**
	 * Reused across calls; generarTalonResumen resets its length to zero, so a second call does
	 * not append to the previous talon.
	 */
	private final StringBuilder html = new StringBuilder();

	/**
	 * Escribe el talón resumen del anexo en el directorio temporal.
	 * 
	 * @param modelo anexo a resumir
	 * @return el archivo HTML del talón
	 */
	public File generarTalonResumen(DividendoMaster modelo) {
		DatosDeclaracionAdi declaracion = modelo.getDatosDeclaAdi();
		html.setLength(0);
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Talón Resumen - Anexo de Dividendos</title>");
		html.append("<style>body{font-family:sans-serif} table{border-collapse:collapse} td,th{border:1px solid #999;padding:4px 8px} td.v{text-align:right}</style>");
		html.append("</head><body>\n<h2>Talón Resumen - Anexo de Dividendos (ADI)</h2>\n<table>\n");
		fila("Razón social", declaracion.getRazonSocial());
		// codigo joins a code and its description, e.g. "01" with "D" gives "01 - D".
		fila("Tipo de identificación", codigo(declaracion.getTipoIdentificacion(), declaracion.getDescripcionTipoIdentificacion()));
		fila("Número de identificación", declaracion.getIdRazonSocial());
		fila("Año", declaracion.getAnio());
		fila("Tipo de informante", codigo(declaracion.getTipoDeInformante(), declaracion.getDescripcionInfor()));
		// Local time to the minute when the talon is built, not a date taken from the annex.
		fila("Fecha de generación", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
		html.append("</table>\n");

		html.append("<h3>Información de Utilidades</h3>\n<table>\n");
		fila("Registros", String.valueOf(modelo.getDatosDeclUtil().size()));
		// Each utilities record adds its eight rows to the same table, so several records follow
		// one another with no separator.
		for (DatosDeclaracionUtil utilidad : modelo.getDatosDeclUtil()) {
			fila("Utilidad del ejercicio informado", utilidad.getUtilidadEjer());
			fila("Utilidad distribuida distinta a la reinvertida", utilidad.getUtiDistrDistinta());
			fila("Utilidad reinvertida con derecho a reducción", utilidad.getUtiReinvertidaConDer());
			fila("Utilidad reinvertida sin derecho a reducción", utilidad.getUtiReinvertidaSinDer());
			fila("Utilidad pagada por anticipado", utilidad.getUtiPagadaAnticipada());
			fila("Utilidad no distribuida del ejercicio informado", utilidad.getUtiNoDistriEjerAnt());
			fila("Utilidad no distribuida de ejercicios anteriores", utilidad.getUtiNoDistrAnteInformado());
			fila("Utilidad distribuida de ejercicios anteriores", utilidad.getUtiDistrAnterior());
		}
		html.append("</table>\n");

		html.append("<h3>Módulos</h3>\n<table>\n<tr><th>Módulo</th><th>Registros</th><th>Detalles</th><th>Total</th><th>Total retención / impuesto</th></tr>\n");
		// The accumulators are reset before each module's loop; without the reset a module's row
		// would include the previous module's totals.
		int detalles = 0;
		BigDecimal monto = BigDecimal.ZERO;
		BigDecimal retencion = BigDecimal.ZERO;
		for (Dividendo dividendo : modelo.getDividendo()) {
			for (ContenedorDetalle detalle : dividendo.getDetalleDividendo()) {
				detalles++;
				// For distributed dividends, the taxable amount and the withholding come from the
				// detail's second part.
				monto = sumar(monto, detalle.getDetalleDividendoP2().getDivDistGrav());
				retencion = sumar(retencion, detalle.getDetalleDividendoP2().getMontoRetencion());
			}
		}
		// Records counts top-level entries and Detalles counts their details; e.g. two Dividendo
		// entries with three and one details show 2 and 4.
		filaModulo("Dividendos distribuidos", modelo.getDividendo().size(), detalles, monto, retencion);

		detalles = 0;
		monto = BigDecimal.ZERO;
		retencion = BigDecimal.ZERO;
		for (Prestamos prestamo : modelo.getPrestamos()) {
			for (DetallePrestamos detalle : prestamo.getDetallePrestamos()) {
				detalles++;
				monto = sumar(monto, detalle.getMontoPrestamo());
				retencion = sumar(retencion, detalle.getValorRetenSociedad());
			}
		}
		filaModulo("Préstamos a los accionistas", modelo.getPrestamos().size(), detalles, monto, retencion);

		detalles = 0;
		monto = BigDecimal.ZERO;
		retencion = BigDecimal.ZERO;
		for (DividendoAnticipado anticipado : modelo.getDiviAnticipado()) {
			for (DetalleAnticipado detalle : anticipado.getInformacion()) {
				detalles++;
				monto = sumar(monto, detalle.getMontoDividendo());
				retencion = sumar(retencion, detalle.getValorRetCT());
			}
		}
		filaModulo("Dividendos anticipados", modelo.getDiviAnticipado().size(), detalles, monto, retencion);

		detalles = 0;
		monto = BigDecimal.ZERO;
		retencion = BigDecimal.ZERO;
		for (DividendoExterior exterior : modelo.getDiviExterior()) {
			for (DetalleExterior detalle : exterior.getDetalle()) {
				detalles++;
				monto = sumar(monto, detalle.getValorPercibido());
				retencion = sumar(retencion, detalle.getMontoRetenido());
			}
		}
		filaModulo("Dividendos provenientes del exterior", modelo.getDiviExterior().size(), detalles, monto, retencion);

		// Only monto is reset: the shareholders row shows a count and the summed percentage, e.g.
		// 60.5 and 39.5 give 100.00, and leaves the detail and withholding cells empty.
		monto = BigDecimal.ZERO;
		for (Accionista accionista : modelo.getAccionistas()) {
			monto = sumar(monto, accionista.getPorcentajePar());
		}
		html.append("<tr><td>Accionistas (% participación)</td><td class=\"v\">").append(modelo.getAccionistas().size())
				.append("</td><td></td><td class=\"v\">").append(monto.setScale(2, RoundingMode.HALF_UP))
				.append("</td><td></td></tr>\n");
		html.append("</table>\n</body></html>\n");

		// The name uses the year, empty when null, and a timestamp to the second. Two talons for
		// the same year in the same second share a name, and the later write replaces the earlier
		// one.
		File talon = new File(System.getProperty("java.io.tmpdir"), String.format("TalonResumenADI_%s_%s.html",
				texto(declaracion.getAnio()), new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())));
		try {
			// UTF-8 bytes match the charset declared in the page's meta tag.
			Files.write(talon.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// El error queda en el log y se devuelve el archivo
			PluginLogger.logError("Error al escribir el talón resumen", "ec.gob.sri.dimm.adi.ui", e);
		}
		// The file is returned even when the write failed, so it may not exist or may be
		// incomplete.
		return talon;
	}

	private void fila(String etiqueta, String valor) {
		// The label is appended as given; only the value is escaped, and null shows as an empty
		// cell.
		html.append("<tr><th align=\"left\">").append(etiqueta).append("</th><td>").append(texto(valor)).append("</td></tr>\n");
	}

	private void filaModulo(String modulo, int registros, int detalles, BigDecimal monto, BigDecimal retencion) {
		// Totals are rounded to two decimals half up, e.g. 10.005 shows 10.01 and 2.5 shows 2.50.
		html.append("<tr><td>").append(modulo).append("</td><td class=\"v\">").append(registros)
				.append("</td><td class=\"v\">").append(detalles)
				.append("</td><td class=\"v\">").append(monto.setScale(2, RoundingMode.HALF_UP))
				.append("</td><td class=\"v\">").append(retencion.setScale(2, RoundingMode.HALF_UP))
				.append("</td></tr>\n");
	}

	/**
	 * Código con su descripción, cuando la hay.
	 */
	private String codigo(String codigo, String descripcion) {
		// When either part is blank only the code is returned, which may itself be null; fila then
		// shows an empty cell.
		if (StringUtil.isNullOrEmpty(codigo) || StringUtil.isNullOrEmpty(descripcion)) {
			return codigo;
		}
		return codigo + " - " + descripcion;
	}

	/**
	 * Suma un valor del modelo; un valor vacío o no numérico no suma.
	 */
	private static BigDecimal sumar(BigDecimal total, String valor) {
		// Blank values, and values such as "1,50" that BigDecimal cannot parse, leave the total
		// unchanged instead of failing the talon.
		if (StringUtil.isNullOrEmpty(valor)) {
			return total;
		}
		try {
			// trim is needed because BigDecimal rejects surrounding spaces; " 12.30 " adds 12.30.
			return total.add(new BigDecimal(valor.trim()));
		} catch (NumberFormatException e) {
			return total;
		}
	}

	/**
	 * Texto escapado para HTML; nulo como vacío.
	 */
	private static String texto(String valor) {
		if (valor == null) {
			return "";
		}
		// & must be replaced first; otherwise the & of the entities added for the other characters
		// would be escaped again, turning "<" into "&amp;lt;".
		return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
