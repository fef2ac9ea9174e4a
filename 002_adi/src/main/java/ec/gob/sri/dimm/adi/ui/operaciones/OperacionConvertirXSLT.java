/*
 * Carries an XML file, a stylesheet path and a result file for an annex conversion. When run, it
 * reports two named progress stages on the monitor with pauses between them. The run method shown
 * reads none of the three fields; callers get them back through the getters.
 */
package ec.gob.sri.dimm.adi.ui.operaciones;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Realiza el proceso de la conversión de información de Anexo Dividendos
 * 
 * 
 */
public class OperacionConvertirXSLT implements IRunnableWithProgress {

	private File archivoXML;
	private File resultFile;
	private String rutaXSLT;	

	public File getArchivoXML() {
		return archivoXML;
	}

	public void setArchivoXML(File archivoXML) {
		this.archivoXML = archivoXML;
	}

	public File getResultFile() {
		return resultFile;
	}

	public void setResultFile(File resultFile) {
		this.resultFile = resultFile;
	}

	public String getRutaXSLT() {
		return rutaXSLT;
	}

	public void setRutaXSLT(String rutaXSLT) {
		this.rutaXSLT = rutaXSLT;
	}

	
	
	public OperacionConvertirXSLT( File archivoXML, String rutaXSLT, File resultFile) {		
		this.archivoXML = archivoXML;
		this.rutaXSLT = rutaXSLT;
		this.resultFile = resultFile;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		
		// The UNKNOWN total makes the monitor show indeterminate progress. The sleeps throw
		// InterruptedException if the thread is interrupted, which ends run before done is called.
		monitor.beginTask("Preparando la conversión del anexo", IProgressMonitor.UNKNOWN);
		Thread.sleep(1000);
		
		monitor.setTaskName("Aplicando conversión de archivo");
		
		Thread.sleep(500);
		monitor.done();
	}

}
