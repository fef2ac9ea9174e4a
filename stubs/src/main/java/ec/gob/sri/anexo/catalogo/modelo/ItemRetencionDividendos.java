/* Stand-in for the shared validation framework's dividend retention bracket (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Tramo de la tabla de retencion de dividendos vigente desde una fecha.
 */
public class ItemRetencionDividendos implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Fecha desde la que rige el tramo */
	private Calendar fechaDesde;
	/** Fraccion basica del tramo */
	private BigDecimal fraccionBasica;
	/** Retencion sobre la fraccion basica */
	private BigDecimal retencionSobreFraccionBasica;
	/** Porcentaje de retencion sobre la fraccion excedente */
	private BigDecimal porcentajeDeRetencion;

	public Calendar getFechaDesde() {
		return fechaDesde;
	}

	public void setFechaDesde(Calendar fechaDesde) {
		this.fechaDesde = fechaDesde;
	}

	public BigDecimal getFraccionBasica() {
		return fraccionBasica;
	}

	public void setFraccionBasica(BigDecimal fraccionBasica) {
		this.fraccionBasica = fraccionBasica;
	}

	public BigDecimal getRetencionSobreFraccionBasica() {
		return retencionSobreFraccionBasica;
	}

	public void setRetencionSobreFraccionBasica(BigDecimal retencionSobreFraccionBasica) {
		this.retencionSobreFraccionBasica = retencionSobreFraccionBasica;
	}

	public BigDecimal getPorcentajeDeRetencion() {
		return porcentajeDeRetencion;
	}

	public void setPorcentajeDeRetencion(BigDecimal porcentajeDeRetencion) {
		this.porcentajeDeRetencion = porcentajeDeRetencion;
	}
}
