/*
 * Supplies table labels from observable attribute maps and tints a row light blue when the year of
 * the declaration that owns it is later than the row's getAnoGenUtAtrib year. Otherwise it keeps
 * default colors.
 */
package ec.gob.sri.dimm.adi.widgets;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.ContenedorDetalle;
import ec.gob.sri.dimm.adi.modelo.obj.dividendo.Dividendo;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class DistribucionLabelProvider extends ObservableMapLabelProvider implements IColorProvider{
	
	/**
	 * Built on the calling thread's Display, so the provider must be created on the UI thread.
	 */
	Color blueCustom=new Color(Display.getCurrent(), 199, 214, 231);
		
	public DistribucionLabelProvider(IObservableMap[] attributeMaps) {
		super(attributeMaps);
	}

	@Override
	public Color getForeground(Object element) {
		return null;
	}

	@Override
	public Color getBackground(Object element) {
		ContenedorDetalle cont=(ContenedorDetalle)element;
		String anioIni=((DividendoMaster)((Dividendo)cont.getPropietario()).getPropietario()).getDatosDeclaAdi().getAnio();
		// Both strings are parsed as integers, and a non-numeric value throws. For example, 2020
		// against 2018 gives blue, while 2018 against 2018 does not.
		if(Integer.parseInt(anioIni) > Integer.parseInt(cont.getDetalleDividendoP2().getAnoGenUtAtrib())){
			return blueCustom;
		}
		return null;
	}

	@Override
	public void dispose() {
		// The color is released here because this provider created it.
		blueCustom.dispose();
		super.dispose();
	}
}
