/*
 * Table label provider that renders Date cell values as day, month and year with time, gives empty
 * text for null values and hands other values to the base provider.
 */
package ec.gob.sri.dimm.adi.ui;

import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.databinding.observable.map.IObservableMap;

public class ProveedorEtiquetasTablaFechaLarga extends ProveedorEtiquetasTabla {

	/**
	 * For example, 5 March 2013 at 14:07:09 renders as 05/03/2013 14:07:09.
	 */
	SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public ProveedorEtiquetasTablaFechaLarga(IObservableMap[] observeMaps) {
		super(observeMaps);

	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if(columnIndex < super.attributeMaps.length){
			Object result = attributeMaps[columnIndex].get(element);
			if(result == null){
				return "";
			}
			if(result instanceof Date){
				return formatoFecha.format((Date)result);
			}
			return super.getColumnText(element, columnIndex);
		}
		// Columns beyond the observed maps get null text.
		return null;
	}

}
